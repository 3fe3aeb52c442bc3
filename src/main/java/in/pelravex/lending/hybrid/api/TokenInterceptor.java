/*
 * An OkHttp interceptor that stamps authentication headers onto outgoing requests, using values
 * read from LendingCorePref on every call. A request passes through untouched when the stored user
 * token is null or empty, or when the request carries a No-Authentication header. Otherwise it
 * gains token, x-api-key, sdkVersionName and appPackage headers. The class is an injected
 * singleton, built from a Context and the preference store.
 */
package in.pelravex.lending.hybrid.api;

import android.content.Context;

import androidx.annotation.Keep;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import okhttp3.Response;
import javax.inject.Singleton;
import okhttp3.Interceptor;
import javax.inject.Inject;
import okhttp3.Request;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

@Keep
@Singleton
public final class TokenInterceptor implements Interceptor {
    @NotNull
    private final Context mContext;

    @NotNull
    private final LendingCorePref pref;

    @Override
    @NotNull
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request original = chain.request();
        // Only presence is checked, so a No-Authentication header with any value, even empty,
        // counts. The header is not removed and is forwarded with the request.
        boolean isNoAuthHeaderAvailable = original.header("No-Authentication") != null;
        String token = this.pref.getUserToken();
        String apiKey = this.pref.getApiKey();
        boolean isUserTokenNullOrEmpty = true;
        if (token != null && token.length() != 0) {
            isUserTokenNullOrEmpty = false;
        }
        // Either condition alone sends the original request unchanged, so the order of these two
        // checks does not change the result.
        if (isUserTokenNullOrEmpty) {
            return chain.proceed(original);
        }
        if (isNoAuthHeaderAvailable) {
            return chain.proceed(original);
        }
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is sent alongside the new one.
        Request.Builder requestBuilder = original.newBuilder()
                .addHeader("token", token)
                .addHeader("x-api-key", String.valueOf(apiKey))
                .addHeader("sdkVersionName", "3.4.10.10")
                .addHeader("appPackage", mContext.getPackageName());
        return chain.proceed(requestBuilder.build());
    }

    /**
     * The constructor that the generated factory calls.
     */
    @Inject
    public TokenInterceptor(@NotNull Context mContext, @NotNull LendingCorePref pref) {
        this.mContext = mContext;
        this.pref = pref;
    }
}
