/*
 * Dagger module that holds the Android Context passed in at construction and offers it to the
 * graph as a singleton.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import androidx.annotation.Keep;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@Keep
@Module
public final class AppModule {

    @NotNull
    private final Context context;

    public AppModule(@NotNull Context context) {
        this.context = context;
    }

    /**
     * DaggerCoreComponent keeps the Singleton scope by caching this result behind DoubleCheck.
     */
    @Provides
    @Singleton
    @NotNull
    public final Context providesContext() {
        return this.context;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }
}
