/*
 * Builds the core graph: the Builder collects the three modules and CoreComponentImpl wires their
 * factories into cached providers. An AppModule is required, while NetworkModule and StorageModule
 * fall back to new default instances when not set. Context, the Gson converter factory, the four
 * interceptors, OkHttpClient and LendingCorePref are each created once per component and then
 * reused. Retrofit is the exception: each retrofit() call assembles a new one from those cached
 * parts.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import in.pelravex.lending.hybrid.api.RetryInterceptor;
import in.pelravex.lending.hybrid.api.TokenExpiryInterceptor;
import in.pelravex.lending.hybrid.api.TokenInterceptor;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

@DaggerGenerated
public final class DaggerCoreComponent {
  private DaggerCoreComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private StorageModule storageModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException if appModule was never set, because
     * only that module carries the Context the preferences and token interceptors need.
     */
    public CoreComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      return new CoreComponentImpl(appModule, networkModule, storageModule);
    }
  }

  private static final class CoreComponentImpl implements CoreComponent {
    private final CoreComponentImpl coreComponentImpl = this;

    private Provider<Context> providesContextProvider;

    private Provider<OkHttpClient> providesOkHttpClientProvider;

    private Provider<GsonConverterFactory> providesGsonConverterFactoryProvider;

    private Provider<Interceptor> provideLoggingInterceptorProvider;

    private Provider<TokenInterceptor> provideTokenInterceptorProvider;

    private Provider<RetryInterceptor> provideRetryInterceptorProvider;

    private Provider<TokenExpiryInterceptor> provideTokenExpiryInterceptorProvider;

    private Provider<LendingCorePref> providesLendingSharedPreferencesProvider;

    /**
     * Kept as a field because retrofit() calls into the module on every request instead of going
     * through a cached provider.
     */
    private final NetworkModule networkModule;

    private CoreComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam,
        StorageModule storageModuleParam) {

      this.networkModule = networkModuleParam;
      initialize(appModuleParam, networkModuleParam, storageModuleParam);

    }

    /**
     * Order matters because a factory captures its dependency providers when it is created.
     * Context must exist before the preferences provider, and both must exist before the token and
     * token-expiry interceptors. All four interceptors must exist before the OkHttpClient
     * provider.
     */
    private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
        final StorageModule storageModuleParam) {

      // DoubleCheck.provider runs the wrapped factory on the first get() and returns that same
      // instance afterwards, which is how the Singleton scope is kept per component.
      this.providesContextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(appModuleParam));

      this.providesGsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvidesGsonConverterFactoryFactory.create(networkModuleParam));

      this.provideLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideLoggingInterceptorFactory.create(networkModuleParam));

      this.providesLendingSharedPreferencesProvider = DoubleCheck.provider(StorageModule_ProvidesLendingSharedPreferencesFactory.create(storageModuleParam, providesContextProvider));

      this.provideTokenInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideTokenInterceptorFactory.create(networkModuleParam, providesContextProvider, providesLendingSharedPreferencesProvider));

      this.provideRetryInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideRetryInterceptorFactory.create(networkModuleParam));

      this.provideTokenExpiryInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideTokenExpiryInterceptorFactory.create(networkModuleParam, providesContextProvider, providesLendingSharedPreferencesProvider));

      this.providesOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvidesOkHttpClientFactory.create(networkModuleParam, provideLoggingInterceptorProvider, provideTokenInterceptorProvider, provideRetryInterceptorProvider, provideTokenExpiryInterceptorProvider));
    }

    @Override
    public Context context() {
      return providesContextProvider.get();
    }

    @Override
    public LendingCorePref lendingSharedPreferences() {
      return providesLendingSharedPreferencesProvider.get();
    }

    @Override
    public Retrofit retrofit() {
      // Not cached: calling retrofit() twice yields two Retrofit objects that share one
      // OkHttpClient, one converter factory and one preferences instance.
      return NetworkModule_ProvidesRetrofitFactory.providesRetrofit(networkModule, providesGsonConverterFactoryProvider.get(), providesOkHttpClientProvider.get(), providesLendingSharedPreferencesProvider.get());
    }
  }
}
