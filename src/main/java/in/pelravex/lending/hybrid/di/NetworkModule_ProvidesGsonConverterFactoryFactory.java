/*
 * Exposes NetworkModule.providesGsonConverterFactory as a Factory. The converter it yields comes
 * from GsonConverterFactory.create() with no argument, so it uses its own default Gson rather than
 * the instance from NetworkModule_ProvidesGsonFactory.
 */
package in.pelravex.lending.hybrid.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.converter.gson.GsonConverterFactory;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NetworkModule_ProvidesGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvidesGsonConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    // Each call reaches the module, which returns a fresh converter factory.
    return providesGsonConverterFactory(module);
  }

  public static NetworkModule_ProvidesGsonConverterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesGsonConverterFactoryFactory(module);
  }

  public static GsonConverterFactory providesGsonConverterFactory(NetworkModule instance) {
    // Throws NullPointerException if null comes back from the module.
    return Preconditions.checkNotNullFromProvides(instance.providesGsonConverterFactory());
  }
}
