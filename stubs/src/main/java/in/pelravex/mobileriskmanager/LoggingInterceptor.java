// Stand-in name for an HTTP logging interceptor (renamed okhttp3.logging type); see HttpLoggingInterceptor.
package in.pelravex.mobileriskmanager;

public interface LoggingInterceptor extends Interceptor {
}
