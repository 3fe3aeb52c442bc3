/*
 * Provides one LendingCorePref per scope, built from the injected Context; the network module
 * depends on it for tokens and environment.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import androidx.annotation.Keep;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * Storage module
 */
@Module
@Keep
public final class StorageModule {

    @NotNull
    @Provides
    @Singleton
    public final LendingCorePref providesLendingSharedPreferences(@NotNull Context context) {
        return new LendingCorePref(context);
    }
}
