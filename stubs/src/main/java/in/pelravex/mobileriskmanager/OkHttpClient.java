// Stand-in for okhttp3.OkHttpClient (renamed); builds the served OkHttp 4 client. Builder: c=addInterceptor,
// k=connectTimeout, j0=readTimeout, R0=writeTimeout.
package in.pelravex.mobileriskmanager;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    final okhttp3.OkHttpClient real;

    OkHttpClient(okhttp3.OkHttpClient real) {
        this.real = real;
    }

    public static class Builder {
        final okhttp3.OkHttpClient.Builder real = new okhttp3.OkHttpClient.Builder();

        public Builder() {
        }

        public Builder addInterceptor(Interceptor interceptor) {
            real.addInterceptor(new Interceptor.Bridge(interceptor));
            return this;
        }

        public Builder c(Interceptor interceptor) {
            return addInterceptor(interceptor);
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            real.connectTimeout(timeout, unit);
            return this;
        }

        public Builder k(long timeout, TimeUnit unit) {
            return connectTimeout(timeout, unit);
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            real.readTimeout(timeout, unit);
            return this;
        }

        public Builder j0(long timeout, TimeUnit unit) {
            return readTimeout(timeout, unit);
        }

        public Builder R0(long timeout, TimeUnit unit) {
            real.writeTimeout(timeout, unit);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(real.build());
        }
    }
}
