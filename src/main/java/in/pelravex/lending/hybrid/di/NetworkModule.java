/*
 * Supplies the HTTP stack to the dependency graph: a body-logging interceptor, retry, token and
 * token-expiry interceptors, a Gson, a Gson converter factory, an OkHttpClient that chains the
 * interceptors, and a Retrofit built on that client. The two token interceptors take a Context and
 * the LendingCorePref held elsewhere in the graph. Every provider except Retrofit carries
 * @Singleton, so only Retrofit is rebuilt on each injection.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import androidx.annotation.Keep;

import in.pelravex.lending.hybrid.api.RetryInterceptor;
import in.pelravex.lending.hybrid.api.TokenExpiryInterceptor;
import in.pelravex.lending.hybrid.api.TokenInterceptor;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import in.pelravex.lending.hybrid.utils.ExtentionUtilsKt;
import dagger.Module;
import dagger.Provides;
import com.google.gson.Gson;
import retrofit2.Retrofit;
import okhttp3.Interceptor;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import javax.inject.Singleton;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Network module
 */
@Module
@Keep
public final class NetworkModule {
    /**
     * Starts false and is not changed here, so by default the client is built without the logging
     * interceptor.
     */
    private boolean DBG = false;

    public NetworkModule() {
    }

    @Provides
    @Singleton
    @NotNull
    public final Interceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs request and response lines, headers and full bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    @Provides
    @Singleton
    @NotNull
    public final RetryInterceptor provideRetryInterceptor() {
        return new RetryInterceptor();
    }

    @Provides
    @Singleton
    @NotNull
    public final TokenExpiryInterceptor provideTokenExpiryInterceptor(@NotNull Context context, @NotNull LendingCorePref pref) {
        return new TokenExpiryInterceptor(context, pref);
    }

    @Provides
    @Singleton
    @NotNull
    public final TokenInterceptor provideTokenInterceptor(@NotNull Context context, @NotNull LendingCorePref pref) {
        return new TokenInterceptor(context, pref);
    }

    @Provides
    @Singleton
    @NotNull
    public final Gson providesGson() {
        return new Gson();
    }

    @Provides
    @Singleton
    @NotNull
    public final GsonConverterFactory providesGsonConverterFactory() {
        return GsonConverterFactory.create();
    }

    @Provides
    @Singleton
    @NotNull
    public final OkHttpClient providesOkHttpClient(@NotNull Interceptor loggingInterceptor, @NotNull TokenInterceptor tokenInterceptor, @NotNull RetryInterceptor retryInterceptor, @NotNull TokenExpiryInterceptor tokenExpiryInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Because it would be added first, logging would wrap the other interceptors and see the
        // request before token handling alters it.
        if(DBG){
            builder.addInterceptor(loggingInterceptor);
        }

        // OkHttp runs application interceptors in the order added, so each call passes through
        // token, then retry, then token expiry before reaching the network; connect, write and
        // read each time out after 60 seconds.
        return builder.connectTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).addInterceptor(tokenInterceptor).addInterceptor(retryInterceptor).addInterceptor(tokenExpiryInterceptor).build();
    }

    /**
     * Unscoped, so each injection builds a new Retrofit with the environment the pref holds at
     * that moment, while sharing the singleton client and converter.
     */
    @Provides
    @NotNull
    public final Retrofit providesRetrofit(@NotNull GsonConverterFactory gsonConverterFactory, @NotNull OkHttpClient okHttpClient, @NotNull LendingCorePref pref){
        // Retrofit.Builder.baseUrl throws IllegalArgumentException for a malformed URL or one
        // whose path does not end in '/'.
        String baseUrl =
                ExtentionUtilsKt.getBASE_URL(
                        pref.getEnvironment());

        return new Retrofit.Builder().baseUrl(
                        baseUrl)
                .addConverterFactory(gsonConverterFactory)
                .client(okHttpClient)
                .build();
    }
}
