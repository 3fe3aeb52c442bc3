// Stand-in for retrofit2.Response (renamed): a() body, b() code, e() errorBody, g() isSuccessful.
package in.pelravex.mobileriskmanager;

public class hs6<T> {
    final okhttp3.Response raw;
    final T body;
    final ResponseBody errorBody;

    hs6(okhttp3.Response raw, T body, ResponseBody errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public T a() {
        return body;
    }

    public int b() {
        return raw.code();
    }

    public ResponseBody e() {
        return errorBody;
    }

    public boolean g() {
        return raw.isSuccessful();
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
