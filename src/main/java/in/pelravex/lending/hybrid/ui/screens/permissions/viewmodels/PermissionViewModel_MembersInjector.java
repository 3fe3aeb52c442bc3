/*
 * Fills the repo and pref fields of a PermissionViewModel from two providers. The constructor and
 * create only store the providers. injectMembers asks each provider for a value and writes it
 * through the static setters, which can also be called on their own.
 */
package in.pelravex.lending.hybrid.ui.screens.permissions.viewmodels;

import in.pelravex.lending.hybrid.datamanager.HybridRepository;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import javax.inject.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.MembersInjector;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class PermissionViewModel_MembersInjector implements MembersInjector<PermissionViewModel> {
    private final Provider<LendingCorePref> prefProvider;
    private final Provider<HybridRepository> repoProvider;

    /**
     * Takes the repository provider first, although the pref provider field is declared first. The
     * two provider types differ, so swapped arguments would not compile.
     */
    public PermissionViewModel_MembersInjector(Provider<HybridRepository> repoProvider, Provider<LendingCorePref> prefProvider) {
        this.repoProvider = repoProvider;
        this.prefProvider = prefProvider;
    }

    public static MembersInjector<PermissionViewModel> create(Provider<HybridRepository> repoProvider, Provider<LendingCorePref> prefProvider) {
        return new PermissionViewModel_MembersInjector(repoProvider, prefProvider);
    }

    @InjectedFieldSignature("in.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PermissionViewModel.pref")
    public static void injectPref(PermissionViewModel permissionViewModel, LendingCorePref lendingCorePref) {
        // Plain assignment with no null check; the pref field must stay reachable from this
        // package.
        permissionViewModel.pref = lendingCorePref;
    }

    @InjectedFieldSignature("in.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PermissionViewModel.repo")
    public static void injectRepo(PermissionViewModel permissionViewModel, HybridRepository hybridRepository) {
        // Stores whatever the repository provider gave, including null, with no check.
        permissionViewModel.repo = hybridRepository;
    }

    @Override
    public void injectMembers(PermissionViewModel permissionViewModel) {
        // The repo field is written before pref, and each call fetches new values from both
        // providers.
        injectRepo(permissionViewModel, this.repoProvider.get());
        injectPref(permissionViewModel, this.prefProvider.get());
    }
}
