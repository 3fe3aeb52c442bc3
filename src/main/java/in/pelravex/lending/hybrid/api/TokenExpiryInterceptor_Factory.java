package in.pelravex.lending.hybrid.api;

import android.content.Context;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import javax.inject.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import dagger.internal.Factory;
import javax.annotation.processing.Generated;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@Generated("dagger.internal.codegen.ComponentProcessor")
public final class TokenExpiryInterceptor_Factory implements Factory<TokenExpiryInterceptor> {
    private final Provider<Context> contextProvider;

    private final Provider<LendingCorePref> prefProvider;

    public TokenExpiryInterceptor_Factory(Provider<Context> contextProvider,
            Provider<LendingCorePref> prefProvider) {
        this.contextProvider = contextProvider;
        this.prefProvider = prefProvider;
    }

    @Override
    public TokenExpiryInterceptor get() {
        return newInstance(contextProvider.get(), prefProvider.get());
    }

    public static TokenExpiryInterceptor_Factory create(Provider<Context> contextProvider,
            Provider<LendingCorePref> prefProvider) {
        return new TokenExpiryInterceptor_Factory(contextProvider, prefProvider);
    }

    public static TokenExpiryInterceptor newInstance(Context context, LendingCorePref pref) {
        return new TokenExpiryInterceptor(context, pref);
    }
}
