/*
 * Supplies TokenInterceptor by asking NetworkModule with a Context and LendingCorePref drawn from
 * providers. Because the same pref provider feeds the token-expiry factory, both interceptors
 * share one pref instance whenever that provider is singleton-scoped.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import in.pelravex.lending.hybrid.api.TokenInterceptor;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import javax.inject.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NetworkModule_ProvideTokenInterceptorFactory implements Factory<TokenInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LendingCorePref> prefProvider;

  public NetworkModule_ProvideTokenInterceptorFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<LendingCorePref> prefProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefProvider = prefProvider;
  }

  @Override
  public TokenInterceptor get() {
    // Both dependencies are looked up on each call, context first, and passed straight to the
    // module.
    return provideTokenInterceptor(module, contextProvider.get(), prefProvider.get());
  }

  public static NetworkModule_ProvideTokenInterceptorFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<LendingCorePref> prefProvider) {
    return new NetworkModule_ProvideTokenInterceptorFactory(module, contextProvider, prefProvider);
  }

  public static TokenInterceptor provideTokenInterceptor(NetworkModule instance, Context context,
      LendingCorePref pref) {
    // Guards the @NotNull contract of the module method, throwing NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(instance.provideTokenInterceptor(context, pref));
  }
}
