/*
 * Produces Retrofit by combining the converter factory, the shared OkHttpClient and the
 * LendingCorePref through NetworkModule.providesRetrofit. Its ScopeMetadata names no scope,
 * matching the unscoped @Provides method, so each get() yields a new Retrofit.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import javax.inject.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;
import retrofit2.Retrofit;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.OkHttpClient;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class NetworkModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<LendingCorePref> prefProvider;

  public NetworkModule_ProvidesRetrofitFactory(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<LendingCorePref> prefProvider) {
    this.module = module;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.prefProvider = prefProvider;
  }

  @Override
  public Retrofit get() {
    // Each call resolves converter, client and pref in that order; the base URL is read from the
    // pref inside the module, so a changed environment shows up in the next Retrofit built.
    return providesRetrofit(module, gsonConverterFactoryProvider.get(), okHttpClientProvider.get(), prefProvider.get());
  }

  public static NetworkModule_ProvidesRetrofitFactory create(NetworkModule module,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<LendingCorePref> prefProvider) {
    return new NetworkModule_ProvidesRetrofitFactory(module, gsonConverterFactoryProvider, okHttpClientProvider, prefProvider);
  }

  public static Retrofit providesRetrofit(NetworkModule instance,
      GsonConverterFactory gsonConverterFactory, OkHttpClient okHttpClient,
      LendingCorePref pref) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesRetrofit(gsonConverterFactory, okHttpClient, pref));
  }
}
