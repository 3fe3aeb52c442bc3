/*
 * Root component of the shared graph, built from AppModule, NetworkModule and StorageModule. Its
 * three methods are what dependent components such as HybridComponent can draw on.
 */
package in.pelravex.lending.hybrid.di;

import android.content.Context;

import androidx.annotation.Keep;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import dagger.Component;
import retrofit2.Retrofit;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@Keep
@Singleton
@Component(modules = {AppModule.class, NetworkModule.class, StorageModule.class})
public interface CoreComponent {

    @NotNull
    Context context();

    @NotNull
    Retrofit retrofit();

    @NotNull
    LendingCorePref lendingSharedPreferences();

}
