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
public final class TokenInterceptor_Factory implements Factory<TokenInterceptor> {
    private final Provider<Context> mContextProvider;

    private final Provider<LendingCorePref> prefProvider;

    public TokenInterceptor_Factory(Provider<Context> mContextProvider,
            Provider<LendingCorePref> prefProvider) {
        this.mContextProvider = mContextProvider;
        this.prefProvider = prefProvider;
    }

    @Override
    public TokenInterceptor get() {
        return newInstance(mContextProvider.get(), prefProvider.get());
    }

    public static TokenInterceptor_Factory create(Provider<Context> mContextProvider,
            Provider<LendingCorePref> prefProvider) {
        return new TokenInterceptor_Factory(mContextProvider, prefProvider);
    }

    public static TokenInterceptor newInstance(Context context, LendingCorePref pref) {
        return new TokenInterceptor(context, pref);
    }
}
