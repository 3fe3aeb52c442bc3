/*
 * Assembles the OkHttpClient by resolving four interceptor providers and handing the results to
 * NetworkModule.providesOkHttpClient. The constructor only records the providers; resolution and
 * client building both happen in get(). The module decides which interceptors are attached and in
 * what order, so reordering the arguments here does not change the chain.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.api.RetryInterceptor;
import in.pelravex.lending.hybrid.api.TokenExpiryInterceptor;
import in.pelravex.lending.hybrid.api.TokenInterceptor;
import javax.inject.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;
import okhttp3.Interceptor;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Typed as plain Interceptor with no qualifier, so it receives whichever unqualified Interceptor
   * the graph binds; in NetworkModule that is the body-logging interceptor.
   */
  private final Provider<Interceptor> loggingInterceptorProvider;

  private final Provider<TokenInterceptor> tokenInterceptorProvider;

  private final Provider<RetryInterceptor> retryInterceptorProvider;

  private final Provider<TokenExpiryInterceptor> tokenExpiryInterceptorProvider;

  public NetworkModule_ProvidesOkHttpClientFactory(NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<TokenInterceptor> tokenInterceptorProvider,
      Provider<RetryInterceptor> retryInterceptorProvider,
      Provider<TokenExpiryInterceptor> tokenExpiryInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.retryInterceptorProvider = retryInterceptorProvider;
    this.tokenExpiryInterceptorProvider = tokenExpiryInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // All four providers are resolved, left to right, on every call, including the logging
    // interceptor that the module attaches only when DBG is true.
    return providesOkHttpClient(module, loggingInterceptorProvider.get(), tokenInterceptorProvider.get(), retryInterceptorProvider.get(), tokenExpiryInterceptorProvider.get());
  }

  public static NetworkModule_ProvidesOkHttpClientFactory create(NetworkModule module,
      Provider<Interceptor> loggingInterceptorProvider,
      Provider<TokenInterceptor> tokenInterceptorProvider,
      Provider<RetryInterceptor> retryInterceptorProvider,
      Provider<TokenExpiryInterceptor> tokenExpiryInterceptorProvider) {
    return new NetworkModule_ProvidesOkHttpClientFactory(module, loggingInterceptorProvider, tokenInterceptorProvider, retryInterceptorProvider, tokenExpiryInterceptorProvider);
  }

  public static OkHttpClient providesOkHttpClient(NetworkModule instance,
      Interceptor loggingInterceptor, TokenInterceptor tokenInterceptor,
      RetryInterceptor retryInterceptor, TokenExpiryInterceptor tokenExpiryInterceptor) {
    // The module returns the result of OkHttpClient.Builder.build(); a null would throw
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesOkHttpClient(loggingInterceptor, tokenInterceptor, retryInterceptor, tokenExpiryInterceptor));
  }
}
