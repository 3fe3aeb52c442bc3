/*
 * Factory for the HybridApiService binding: it takes Retrofit from its provider and lets
 * HybridModule create the service proxy from it. DaggerHybridComponent calls the static helper
 * with the core component's Retrofit.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.network.HybridApiService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import dagger.internal.QualifierMetadata;
import retrofit2.Retrofit;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class HybridModule_GetOnBoardingServiceFactory implements Factory<HybridApiService> {
  private final HybridModule module;

  private final Provider<Retrofit> retrofitProvider;

  public HybridModule_GetOnBoardingServiceFactory(HybridModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HybridApiService get() {
    // Each get() reads Retrofit again and creates a new service proxy.
    return getOnBoardingService(module, retrofitProvider.get());
  }

  public static HybridModule_GetOnBoardingServiceFactory create(HybridModule module,
      Provider<Retrofit> retrofitProvider) {
    return new HybridModule_GetOnBoardingServiceFactory(module, retrofitProvider);
  }

  public static HybridApiService getOnBoardingService(HybridModule instance, Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.getOnBoardingService(retrofit));
  }
}
