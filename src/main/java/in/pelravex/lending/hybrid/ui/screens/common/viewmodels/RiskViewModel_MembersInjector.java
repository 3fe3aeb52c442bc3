package in.pelravex.lending.hybrid.ui.screens.common.viewmodels;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import in.pelravex.mobileriskmanager.d86;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import in.pelravex.mobileriskmanager.xl4;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class RiskViewModel_MembersInjector implements xl4<RiskViewModel> {
    /**
     * Kept as a provider, so each injectMembers call fetches its value at injection time rather
     * than at construction.
     */
    private final d86<LendingCorePref> prefProvider;

    public RiskViewModel_MembersInjector(d86<LendingCorePref> prefProvider) {
        this.prefProvider = prefProvider;
    }

    public static xl4<RiskViewModel> create(d86<LendingCorePref> prefProvider) {
        return new RiskViewModel_MembersInjector(prefProvider);
    }

    @InjectedFieldSignature("in.pelravex.lending.hybrid.ui.screens.common.viewmodels.RiskViewModel.pref")
    public static void injectPref(RiskViewModel riskViewModel, LendingCorePref lendingCorePref) {
        // Assigned directly from this class, so RiskViewModel.pref must stay non-private and in
        // this package.
        riskViewModel.pref = lendingCorePref;
    }

    @Override
    public void injectMembers(RiskViewModel riskViewModel) {
        injectPref(riskViewModel, this.prefProvider.get());
    }
}
