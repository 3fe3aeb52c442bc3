/*
 * Sets the pref field of a RiskViewModel from a provider, either through injectMembers or by
 * calling the static injectPref directly.
 */
package in.pelravex.lending.hybrid.ui.screens.common.viewmodels;

import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import javax.inject.Provider;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.MembersInjector;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class RiskViewModel_MembersInjector implements MembersInjector<RiskViewModel> {
    /**
     * Queried on every injectMembers call, so each injection asks the provider again for a value.
     */
    private final Provider<LendingCorePref> prefProvider;

    public RiskViewModel_MembersInjector(Provider<LendingCorePref> prefProvider) {
        this.prefProvider = prefProvider;
    }

    public static MembersInjector<RiskViewModel> create(Provider<LendingCorePref> prefProvider) {
        return new RiskViewModel_MembersInjector(prefProvider);
    }

    @InjectedFieldSignature("in.pelravex.lending.hybrid.ui.screens.common.viewmodels.RiskViewModel.pref")
    public static void injectPref(RiskViewModel riskViewModel, LendingCorePref lendingCorePref) {
        // A plain field write with no null check, so the pref field must stay visible to this
        // package.
        riskViewModel.pref = lendingCorePref;
    }

    @Override
    public void injectMembers(RiskViewModel riskViewModel) {
        injectPref(riskViewModel, this.prefProvider.get());
    }
}
