// Stand-in for okhttp3.Interceptor (renamed); OkHttpClient.Builder hands each one to served OkHttp 4.
package in.pelravex.mobileriskmanager;

import java.io.IOException;

public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }

    /** Runs a stand-in interceptor inside a served OkHttp chain. */
    final class Bridge implements okhttp3.Interceptor {
        private final Interceptor interceptor;

        Bridge(Interceptor interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
            return interceptor.intercept(new RealChain(chain)).real;
        }
    }

    final class RealChain implements Chain {
        final okhttp3.Interceptor.Chain real;

        RealChain(okhttp3.Interceptor.Chain real) {
            this.real = real;
        }

        @Override
        public Request request() {
            return new Request(real.request());
        }

        @Override
        public Response proceed(Request request) throws IOException {
            return new Response(real.proceed(request.real));
        }
    }
}
