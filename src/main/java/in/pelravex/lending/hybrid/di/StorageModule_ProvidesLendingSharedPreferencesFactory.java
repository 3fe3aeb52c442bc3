/*
 * Wraps StorageModule.providesLendingSharedPreferences as a Factory of LendingCorePref, resolving
 * the Context provider only when get() is called. The pref it builds is the one injected into the
 * token interceptors and used to pick the Retrofit base URL.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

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
public final class StorageModule_ProvidesLendingSharedPreferencesFactory implements Factory<LendingCorePref> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public StorageModule_ProvidesLendingSharedPreferencesFactory(StorageModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LendingCorePref get() {
    // Creates a new LendingCorePref on each call; the @Singleton recorded in the metadata must be
    // applied by a wrapper for all consumers to share one instance.
    return providesLendingSharedPreferences(module, contextProvider.get());
  }

  public static StorageModule_ProvidesLendingSharedPreferencesFactory create(StorageModule module,
      Provider<Context> contextProvider) {
    return new StorageModule_ProvidesLendingSharedPreferencesFactory(module, contextProvider);
  }

  public static LendingCorePref providesLendingSharedPreferences(StorageModule instance,
      Context context) {
    // A null from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesLendingSharedPreferences(context));
  }
}
