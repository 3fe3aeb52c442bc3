/*
 * Factory for the HybridRepository binding: it pulls a Remote and a LendingCorePref from its
 * providers and passes them to HybridModule.getCartRepository. DaggerHybridComponent uses only the
 * static helper and supplies the arguments itself.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.datamanager.HybridBlueprint;
import in.pelravex.lending.hybrid.datamanager.HybridRepository;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class HybridModule_GetCartRepositoryFactory implements Factory<HybridRepository> {
  private final HybridModule module;

  private final Provider<HybridBlueprint.Remote> remoteProvider;

  private final Provider<LendingCorePref> prefProvider;

  public HybridModule_GetCartRepositoryFactory(HybridModule module,
      Provider<HybridBlueprint.Remote> remoteProvider, Provider<LendingCorePref> prefProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.prefProvider = prefProvider;
  }

  @Override
  public HybridRepository get() {
    // Both providers are read on each get(), so every call yields a new repository built from
    // whatever instances those providers return.
    return getCartRepository(module, remoteProvider.get(), prefProvider.get());
  }

  public static HybridModule_GetCartRepositoryFactory create(HybridModule module,
      Provider<HybridBlueprint.Remote> remoteProvider, Provider<LendingCorePref> prefProvider) {
    return new HybridModule_GetCartRepositoryFactory(module, remoteProvider, prefProvider);
  }

  public static HybridRepository getCartRepository(HybridModule instance, HybridBlueprint.Remote remote,
      LendingCorePref pref) {
    // A null from the module method becomes a NullPointerException here rather than reaching the
    // injected view model.
    return Preconditions.checkNotNullFromProvides(instance.getCartRepository(remote, pref));
  }
}
