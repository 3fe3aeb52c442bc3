/*
 * Fills the repo and pref fields of a PelraVexSessionViewModel from a repository provider and a
 * preferences provider. The constructor and create only keep the providers. injectMembers asks
 * each provider for a value when it is called and writes that value through the static inject
 * methods, which can also be used on their own.
 */
package in.pelravex.lending.hybrid.ui.screens.session.viewmodels;

import in.pelravex.lending.hybrid.datamanager.HybridRepository;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import javax.inject.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.MembersInjector;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class PelraVexSessionViewModel_MembersInjector implements MembersInjector<PelraVexSessionViewModel> {
    /**
     * Neither provider is read until injectMembers runs, so building this injector does not create
     * any preferences or repository.
     */
    private final Provider<LendingCorePref> prefProvider;
    private final Provider<HybridRepository> repoProvider;

    /**
     * Arguments come in the order repository then preferences, the reverse of the field
     * declarations. The provider types differ, so swapped arguments fail to compile.
     */
    public PelraVexSessionViewModel_MembersInjector(Provider<HybridRepository> repoProvider, Provider<LendingCorePref> prefProvider) {
        this.repoProvider = repoProvider;
        this.prefProvider = prefProvider;
    }

    /**
     * Static factory with the same argument order as the constructor.
     */
    public static MembersInjector<PelraVexSessionViewModel> create(Provider<HybridRepository> repoProvider, Provider<LendingCorePref> prefProvider) {
        return new PelraVexSessionViewModel_MembersInjector(repoProvider, prefProvider);
    }

    @InjectedFieldSignature("in.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel.pref")
    public static void injectPref(PelraVexSessionViewModel pelraVexSessionViewModel, LendingCorePref lendingCorePref) {
        // Assigned directly from this class, so PelraVexSessionViewModel.pref must stay non-private
        // and in this package.
        pelraVexSessionViewModel.pref = lendingCorePref;
    }

    @InjectedFieldSignature("in.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel.repo")
    public static void injectRepo(PelraVexSessionViewModel pelraVexSessionViewModel, HybridRepository hybridRepository) {
        // The same access rule applies to PelraVexSessionViewModel.repo.
        pelraVexSessionViewModel.repo = hybridRepository;
    }

    @Override
    public void injectMembers(PelraVexSessionViewModel pelraVexSessionViewModel) {
        // repo is written before pref. Neither setter checks for null, so whatever the providers
        // return is stored as it is.
        injectRepo(pelraVexSessionViewModel, this.repoProvider.get());
        injectPref(pelraVexSessionViewModel, this.prefProvider.get());
    }
}
