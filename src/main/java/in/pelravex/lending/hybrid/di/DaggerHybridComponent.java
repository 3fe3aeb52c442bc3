/*
 * Builds the hybrid feature graph on top of an existing CoreComponent and injects the three view
 * models. The Builder requires a CoreComponent and creates a default HybridModule if none was
 * given. Nothing is cached. Each injection walks the chain of Retrofit, service, Remote and
 * HybridRepository afresh, pulling Retrofit and LendingCorePref from the core component each time.
 */
package in.pelravex.lending.hybrid.di;

import in.pelravex.lending.hybrid.PelraVexLending;
import in.pelravex.lending.hybrid.datamanager.HybridBlueprint;
import in.pelravex.lending.hybrid.datamanager.HybridRepository;
import in.pelravex.lending.hybrid.network.HybridApiService;
import in.pelravex.lending.hybrid.ui.screens.common.viewmodels.RiskViewModel;
import in.pelravex.lending.hybrid.ui.screens.common.viewmodels.RiskViewModel_MembersInjector;
import in.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PermissionViewModel;
import in.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PermissionViewModel_MembersInjector;
import in.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel;
import in.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel_MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerHybridComponent {
  private DaggerHybridComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private HybridModule hybridModule;

    private CoreComponent coreComponent;

    private Builder() {
    }

    public Builder hybridModule(HybridModule hybridModule) {
      this.hybridModule = Preconditions.checkNotNull(hybridModule);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * Defaulting hybridModule before the requirement check means only a missing coreComponent can
     * make build() throw.
     */
    public HybridComponent build() {
      if (hybridModule == null) {
        this.hybridModule = new HybridModule();
      }
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      return new HybridComponentImpl(hybridModule, coreComponent);
    }
  }

  /**
   * Keeps only the module and the core component; every dependency is fetched or built at the
   * moment an inject call needs it.
   */
  private static final class HybridComponentImpl implements HybridComponent {
    private final HybridModule hybridModule;

    private final CoreComponent coreComponent;

    private final HybridComponentImpl hybridComponentImpl = this;

    private HybridComponentImpl(HybridModule hybridModuleParam, CoreComponent coreComponentParam) {

      this.hybridModule = hybridModuleParam;
      this.coreComponent = coreComponentParam;

    }

    /**
     * The builder receives no members from this component.
     */
    @Override
    public void inject(PelraVexLending.Builder target) {
    }

    private RiskViewModel injectRiskViewModel(RiskViewModel instance) {
      // checkNotNullFromComponent throws if the core component hands back null preferences, so
      // injection fails before the view model ever sees a null.
      RiskViewModel_MembersInjector.injectPref(instance, Preconditions.checkNotNullFromComponent(coreComponent.lendingSharedPreferences()));
      return instance;
    }

    private PermissionViewModel injectPermissionViewModel(PermissionViewModel instance) {
      // Receives its own HybridRepository; a later injection into another view model builds a
      // separate one.
      PermissionViewModel_MembersInjector.injectRepo(instance, hybridRepository());
      PermissionViewModel_MembersInjector.injectPref(instance, Preconditions.checkNotNullFromComponent(coreComponent.lendingSharedPreferences()));
      return instance;
    }

    private PelraVexSessionViewModel injectPelraVexSessionViewModel(PelraVexSessionViewModel instance) {
      PelraVexSessionViewModel_MembersInjector.injectRepo(instance, hybridRepository());
      PelraVexSessionViewModel_MembersInjector.injectPref(instance, Preconditions.checkNotNullFromComponent(coreComponent.lendingSharedPreferences()));
      return instance;
    }

    @Override
    public void inject(RiskViewModel riskViewModel) {
      injectRiskViewModel(riskViewModel);
    }

    @Override
    public void inject(PermissionViewModel permissionViewModel) {
      injectPermissionViewModel(permissionViewModel);
    }

    @Override
    public void inject(PelraVexSessionViewModel pelraVexSessionViewModel) {
      injectPelraVexSessionViewModel(pelraVexSessionViewModel);
    }

    private HybridApiService hybridApiService() {
      // Calls coreComponent.retrofit(), which builds a new Retrofit each time, then creates a new
      // service proxy from it.
      return HybridModule_GetOnBoardingServiceFactory.getOnBoardingService(hybridModule, Preconditions.checkNotNullFromComponent(coreComponent.retrofit()));
    }

    private HybridBlueprint.Remote remote() {
      return HybridModule_GetCartRemoteFactory.getCartRemote(hybridModule, hybridApiService());
    }

    /**
     * Example: injecting a PermissionViewModel and a PelraVexSessionViewModel runs this chain
     * twice. That gives two repositories, two Remote handlers, two services and two Retrofit
     * objects, though they all share the core component's one OkHttpClient and one preferences
     * instance.
     */
    private HybridRepository hybridRepository() {
      return HybridModule_GetCartRepositoryFactory.getCartRepository(hybridModule, remote(), Preconditions.checkNotNullFromComponent(coreComponent.lendingSharedPreferences()));
    }
  }
}
