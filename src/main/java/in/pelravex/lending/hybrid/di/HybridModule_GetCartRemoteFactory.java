/*
 * Factory for the Remote binding: given a HybridApiService, it asks HybridModule for a
 * HybridRemoteHandler. It does this either on get() or through the static helper that
 * DaggerHybridComponent calls directly.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.datamanager.HybridBlueprint;
import in.pelravex.lending.hybrid.network.HybridApiService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class HybridModule_GetCartRemoteFactory implements Factory<HybridBlueprint.Remote> {
  private final HybridModule module;

  private final Provider<HybridApiService> serviceProvider;

  public HybridModule_GetCartRemoteFactory(HybridModule module,
      Provider<HybridApiService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public HybridBlueprint.Remote get() {
    // Reads the service provider anew on every get(), so nothing is cached at this level.
    return getCartRemote(module, serviceProvider.get());
  }

  public static HybridModule_GetCartRemoteFactory create(HybridModule module,
      Provider<HybridApiService> serviceProvider) {
    return new HybridModule_GetCartRemoteFactory(module, serviceProvider);
  }

  public static HybridBlueprint.Remote getCartRemote(HybridModule instance, HybridApiService service) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.getCartRemote(service));
  }
}
