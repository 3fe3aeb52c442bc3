/*
 * Feature component scoped to HybridScope that reads its core bindings from a CoreComponent and
 * builds its own bindings from HybridModule. Its inject methods fill each view model's injected
 * members, as carried out by DaggerHybridComponent.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.PelraVexLending;
import in.pelravex.lending.hybrid.ui.screens.common.viewmodels.RiskViewModel;
import in.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PermissionViewModel;
import in.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel;
import dagger.Component;

import org.jetbrains.annotations.NotNull;

@HybridScope
@Component(dependencies = CoreComponent.class, modules = HybridModule.class)
public interface HybridComponent {

    void inject(@NotNull PelraVexLending.Builder builder);

    void inject(@NotNull RiskViewModel viewModel);

    void inject(@NotNull PermissionViewModel viewModel);

    void inject(@NotNull PelraVexSessionViewModel viewModel);

}
