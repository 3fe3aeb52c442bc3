/*
 * Builds TokenExpiryInterceptor through NetworkModule, pulling its Context and LendingCorePref
 * from providers at request time rather than at construction. The constructor and create only
 * store the module and the two providers, so no dependency is resolved until get() runs.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import in.pelravex.lending.hybrid.api.TokenExpiryInterceptor;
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
public final class NetworkModule_ProvideTokenExpiryInterceptorFactory implements Factory<TokenExpiryInterceptor> {
  private final NetworkModule module;

  /**
   * Resolved on every get(); this class keeps no reference to the resulting Context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LendingCorePref> prefProvider;

  public NetworkModule_ProvideTokenExpiryInterceptorFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<LendingCorePref> prefProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.prefProvider = prefProvider;
  }

  @Override
  public TokenExpiryInterceptor get() {
    // Context is fetched before pref, left to right, and each call yields a newly constructed
    // interceptor, because the module method has no cache of its own.
    return provideTokenExpiryInterceptor(module, contextProvider.get(), prefProvider.get());
  }

  public static NetworkModule_ProvideTokenExpiryInterceptorFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<LendingCorePref> prefProvider) {
    return new NetworkModule_ProvideTokenExpiryInterceptorFactory(module, contextProvider, prefProvider);
  }

  public static TokenExpiryInterceptor provideTokenExpiryInterceptor(NetworkModule instance,
      Context context, LendingCorePref pref) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideTokenExpiryInterceptor(context, pref));
  }
}
