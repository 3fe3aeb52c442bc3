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
