/*
 * Dagger module for the hybrid feature with three steps. It turns Retrofit into a
 * HybridApiService, wraps that service in a HybridRemoteHandler exposed as Remote, and combines
 * the Remote with LendingCorePref into a HybridRepository.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.datamanager.HybridBlueprint;
import in.pelravex.lending.hybrid.datamanager.HybridRemoteHandler;
import in.pelravex.lending.hybrid.datamanager.HybridRepository;
import in.pelravex.lending.hybrid.network.HybridApiService;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

import org.jetbrains.annotations.NotNull;

@Module
public final class HybridModule {
    @Provides
    @NotNull
    public final HybridBlueprint.Remote getCartRemote(@NotNull HybridApiService service) {
        return new HybridRemoteHandler(service);
    }

    @Provides
    @NotNull
    public final HybridRepository getCartRepository(@NotNull HybridBlueprint.Remote remote, @NotNull LendingCorePref pref) {
        return new HybridRepository(remote, pref);
    }

    @Provides
    @NotNull
    public final HybridApiService getOnBoardingService(@NotNull Retrofit retrofit) {
        // Retrofit creates a proxy that implements the interface; its annotated methods become
        // HTTP calls through this Retrofit's client.
        return retrofit.create(HybridApiService.class);
    }

}
