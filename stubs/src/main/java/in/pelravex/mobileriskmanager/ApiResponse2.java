// Stand-in for retrofit2.Response under its other renamed name, with the real member names; hs6 does the work.
package in.pelravex.mobileriskmanager;

public class ApiResponse2<T> extends hs6<T> {

    ApiResponse2(okhttp3.Response raw, T body, ResponseBody errorBody) {
        super(raw, body, errorBody);
    }

    public boolean isSuccessful() {
        return g();
    }

    public T body() {
        return a();
    }

    public int code() {
        return b();
    }

    public ResponseBody errorBody() {
        return e();
    }

    public String message() {
        return raw.message();
    }
}
