// Stand-in for okhttp3.logging.HttpLoggingInterceptor (renamed); hands on to the served one. d() is setLevel().
package in.pelravex.mobileriskmanager;

import java.io.IOException;

public final class HttpLoggingInterceptor implements LoggingInterceptor {
    private final okhttp3.logging.HttpLoggingInterceptor real = new okhttp3.logging.HttpLoggingInterceptor();

    /** The form the callers use (Kotlin's default-argument constructor): the default logger. */
    public HttpLoggingInterceptor(Object logger, int defaults, Object marker) {
    }

    public void d(Level level) {
        real.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return new Response(real.intercept(((RealChain) chain).real));
    }

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }
}
