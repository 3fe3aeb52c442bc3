/*
 * Factory that gets the Context from an AppModule, either on each get() call or through the static
 * providesContext helper that DaggerCoreComponent wraps in DoubleCheck.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
@DaggerGenerated
public final class AppModule_ProvidesContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvidesContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesContext(module);
  }

  public static AppModule_ProvidesContextFactory create(AppModule module) {
    return new AppModule_ProvidesContextFactory(module);
  }

  public static Context providesContext(AppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // Context fails here rather than later in a consumer.
    return Preconditions.checkNotNullFromProvides(instance.providesContext());
  }
}
