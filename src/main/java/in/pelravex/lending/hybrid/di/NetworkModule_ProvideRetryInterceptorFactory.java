/*
 * Turns NetworkModule.provideRetryInterceptor into a Factory of RetryInterceptor; get() and the
 * static provideRetryInterceptor both end in the same module call, which the module answers with a
 * new RetryInterceptor.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.api.RetryInterceptor;
import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NetworkModule_ProvideRetryInterceptorFactory implements Factory<RetryInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideRetryInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public RetryInterceptor get() {
    // No caching here: two get() calls give two separate interceptors unless a scoping wrapper
    // sits in front.
    return provideRetryInterceptor(module);
  }

  public static NetworkModule_ProvideRetryInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideRetryInterceptorFactory(module);
  }

  public static RetryInterceptor provideRetryInterceptor(NetworkModule instance) {
    // A null from the module throws NullPointerException rather than reaching the client.
    return Preconditions.checkNotNullFromProvides(instance.provideRetryInterceptor());
  }
}
