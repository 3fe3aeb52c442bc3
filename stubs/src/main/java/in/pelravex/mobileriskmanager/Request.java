// Stand-in for okhttp3.Request (renamed); wraps the served OkHttp 4 request. Builder.a() is addHeader().
package in.pelravex.mobileriskmanager;

public final class Request {
    final okhttp3.Request real;

    Request(okhttp3.Request real) {
        this.real = real;
    }

    public String header(String name) {
        return real.header(name);
    }

    public RequestBody getBody() {
        return RequestBody.of(real.body());
    }

    public String getMethod() {
        return real.method();
    }

    public Builder newBuilder() {
        return new Builder(real.newBuilder());
    }

    public static final class Builder {
        final okhttp3.Request.Builder real;

        Builder(okhttp3.Request.Builder real) {
            this.real = real;
        }

        public Builder addHeader(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        public Builder a(String name, String value) {
            return addHeader(name, value);
        }

        public Builder method(String method, RequestBody body) {
            real.method(method, body == null ? null : body.toOkHttp());
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }
}
