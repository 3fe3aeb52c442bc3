package in.pelravex.lending.hybrid.api;

import android.content.Context;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import in.pelravex.mobileriskmanager.Provider;
import in.pelravex.mobileriskmanager.FactoryMetadata;
import in.pelravex.mobileriskmanager.ScopeName;
import in.pelravex.mobileriskmanager.Factory;
import in.pelravex.mobileriskmanager.Generated;

@ScopeName("javax.inject.Singleton")
@FactoryMetadata
@Generated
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
