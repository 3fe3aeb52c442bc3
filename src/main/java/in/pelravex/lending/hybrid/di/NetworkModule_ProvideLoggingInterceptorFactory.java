/*
 * Turns NetworkModule.provideLoggingInterceptor into a Factory so the logging Interceptor can be
 * requested through get(); the static create and provideLoggingInterceptor methods reach the same
 * module call without holding an instance.
 */
package in.pelravex.lending.hybrid.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.ScopeMetadata;
import okhttp3.Interceptor;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class NetworkModule_ProvideLoggingInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideLoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Delegates to the module on every call, since the factory stores no instance; the Singleton
    // scope in its metadata has to be enforced by whatever holds the factory.
    return provideLoggingInterceptor(module);
  }

  public static NetworkModule_ProvideLoggingInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideLoggingInterceptorFactory(module);
  }

  public static Interceptor provideLoggingInterceptor(NetworkModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLoggingInterceptor());
  }
}
