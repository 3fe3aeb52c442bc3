/*
 * Holds process-wide handles for two authentication services, a credentials service and a Google
 * sign-in service, all set once when the class loads. The static block creates a client key and a
 * client builder for each service and pairs the sign-in pair into its ServiceApi. The credentials
 * fields take their values from CredentialsApiHolder instead of from the pieces built here.
 */
package in.pelravex.mobileriskmanager;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;

public final class AuthApis {
    @Deprecated
    @NonNull
    @ShowFirstParty
    @KeepForSdk
    public static final ServiceApi<CredentialsOptions> credentialsApi;

    @NonNull
    public static final ServiceApi<GoogleSignInOptions> googleSignInApi;
    @Deprecated
    @NonNull
    @ShowFirstParty
    @KeepForSdk
    public static final CredentialsClientApi credentialsApiImpl;
    @NonNull
    public static final SignInApi googleSignInApiImpl;
    @NonNull
    public static final ServiceApi.ClientKey credentialsClientKey;
    @NonNull
    public static final ServiceApi.ClientKey googleSignInClientKey;
    private static final ServiceApi.ClientBuilder credentialsClientBuilder;
    private static final ServiceApi.ClientBuilder googleSignInClientBuilder;

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * fields.
     */
    private AuthApis() {
    }

    static {
        // Each key is created once here, so every reader of a key field gets this same object.
        ServiceApi.ClientKey credentialsKey = new ServiceApi.ClientKey<>();
        credentialsClientKey = credentialsKey;
        ServiceApi.ClientKey googleSignInKey = new ServiceApi.ClientKey<>();
        googleSignInClientKey = googleSignInKey;
        CredentialsClientBuilder credentialsBuilder = new CredentialsClientBuilder();
        credentialsClientBuilder = credentialsBuilder;
        GoogleSignInClientBuilder googleSignInBuilder = new GoogleSignInClientBuilder();
        googleSignInClientBuilder = googleSignInBuilder;
        credentialsApi = CredentialsApiHolder.api;
        // The credentials API instance built here is not kept; the holder's instance is exposed instead.
        new ServiceApi<>("Auth.CREDENTIALS_API", credentialsBuilder, credentialsKey);
        googleSignInApi = new ServiceApi<>("Auth.GOOGLE_SIGN_IN_API", googleSignInBuilder, googleSignInKey);
        // Like credentialsApi, this value comes from the holder rather than from this block.
        credentialsApiImpl = CredentialsApiHolder.clientApi;
        googleSignInApiImpl = new SignInApiImpl();
    }
}
