/*
 * Hosts the hybrid lending screens in a single activity that has a toolbar as its action bar and a
 * navigation host, and changes the bar each time the navigation destination changes. onCreate
 * inflates the layout, installs the toolbar and builds an app bar configuration whose only
 * top-level destination is the permission screen. It then registers a destination listener. Each
 * destination change goes through a static bridge into destinationChanged, which reads toolbar
 * settings from lazily created preferences. Up presses go through NavigationUI with that
 * configuration before falling back to the default activity handling.
 */
package in.pelravex.lending.hybrid.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import in.pelravex.lending.hybrid.R;
import in.pelravex.lending.hybrid.prefs.LendingCorePref;
import in.pelravex.lending.hybrid.utils.ExtentionUtilsKt;
import in.pelravex.mobileriskmanager.AppBarConfigurationKt$1;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.SourceDebugExtension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SourceDebugExtension("SMAP\nPelraVexHybridActivity.kt\nKotlin\n*S Kotlin\n*F\n+ 1 PelraVexHybridActivity.kt\nin/pelravex/lending/hybrid/ui/screens/PelraVexHybridActivity\n+ 2 AppBarConfiguration.kt\nandroidx/navigation/ui/AppBarConfigurationKt\n*L\n1#1,81:1\n271#2,8:82\n*S KotlinDebug\n*F\n+ 1 PelraVexHybridActivity.kt\nin/pelravex/lending/hybrid/ui/screens/PelraVexHybridActivity\n*L\n36#1:82,8\n*E\n")
public final class PelraVexHybridActivity extends AppCompatActivity {

    /**
     * Holds the preferences, which are created on the first getPref call and not when the activity
     * is constructed.
     */
    @NotNull
    private final Lazy prefLazy = LazyKt.lazy(new PrefInitializer());

    /**
     * Set in onCreate from the layout. It stays null if findViewById finds no toolbar, so every
     * use checks for null.
     */
    @Nullable
    private Toolbar toolbar;

    /**
     * Assigned in onCreate and read by onSupportNavigateUp, so up navigation relies on onCreate
     * having run first.
     */
    private AppBarConfiguration appConfiguration;

    /** Creates the preferences for this activity on first access. */
    private final class PrefInitializer extends Lambda<LendingCorePref> implements Function0<LendingCorePref> {
        PrefInitializer() {
            super(0);
        }

        @Override
        @NotNull
        public final LendingCorePref invoke() {
            return new LendingCorePref(PelraVexHybridActivity.this);
        }
    }

    /**
     * Applies the toolbar rules for one destination. The permission screen hides both the toolbar
     * and the up arrow. Any other screen shows the up arrow, and the stored showToolbar flag
     * chooses between a visible, titled toolbar and a hidden one, each with its own status bar
     * color.
     */
    private final void destinationChanged(NavDestination destination) {
        // Checked first and returns early, so no preference setting is ever applied on the
        // permission screen.
        if (destination.getId() == R.id.permissionFragment) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
            Toolbar toolbar = this.toolbar;
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
                return;
            } else {
                return;
            }
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // For example, with showToolbar true the toolbar is shown with the stored title and the
        // status bar takes the toolbar color. With false the toolbar is hidden and the status bar
        // takes the primary dark color.
        if (getPref().getShowToolbar()) {
            Toolbar toolbar = this.toolbar;
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
            ExtentionUtilsKt.colorStatusBar(this, R.color.pelravexToolbarColor);
            supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getPref().getToolbarTitle());
            }
            // A stored value of 0 or null skips this and keeps the back arrow set in
            // onCreate.
            Integer toolbarHomeIcon = getPref().getToolbarHomeIcon();
            if (toolbarHomeIcon != null && toolbarHomeIcon.intValue() != 0) {
                supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setHomeAsUpIndicator(toolbarHomeIcon.intValue());
                    return;
                }
                return;
            }
            return;
        }
        // Reached only when showToolbar is false and the destination is not the permission screen.
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        ExtentionUtilsKt.colorStatusBar(this, R.color.pelravexColorPrimaryDark);
    }

    /**
     * The first call runs PrefInitializer with this activity as the context; later calls return
     * that same instance.
     */
    private final LendingCorePref getPref() {
        return (LendingCorePref) this.prefLazy.getValue();
    }

    /**
     * Finding the controller needs the nav host view from the content layout, so this is called at
     * the end of onCreate, after setContentView.
     */
    private final void listenNavChanges() {
        Navigation.findNavController(this, R.id.nav_host_fragment).addOnDestinationChangedListener((controller, destination, arguments) ->
                onNavDestinationChanged(this, controller, destination, arguments));
    }

    /**
     * Static bridge used by the listener lambda. It ignores the controller and the arguments and
     * passes on only the destination.
     */
    private static final void onNavDestinationChanged(PelraVexHybridActivity activity, NavController controller, NavDestination destination, Bundle arguments) {
        activity.destinationChanged(destination);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar lookup and the nav host lookup below.
        setContentView(R.layout.pelravex_activity_hybrid);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what lets the getSupportActionBar
        // calls below return it.
        setSupportActionBar(toolbar);
        this.toolbar = toolbar;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // permissionFragment is the only top-level destination, so the bar treats it as a root
        // with nothing to go up to. No openable layout is given, and the fallback listener is
        // built from DefaultNavigateUpFallback.INSTANCE.
        this.appConfiguration = new AppBarConfiguration.Builder(SetsKt.setOf(Integer.valueOf(R.id.permissionFragment))).setOpenableLayout(null).setFallbackOnNavigateUpListener(new AppBarConfigurationKt$1(DefaultNavigateUpFallback.INSTANCE)).build();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Default up icon. destinationChanged may later replace it with a non-zero icon
            // resource stored in the preferences.
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_primary);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        listenNavChanges();
    }

    @Override
    public boolean onSupportNavigateUp() {
        AppBarConfiguration appBarConfiguration;
        // With no openable layout, NavigationUI.navigateUp first tries the controller's own up
        // navigation and then the configured fallback. The activity's default handling runs only
        // if that returns false.
        NavController findView = Navigation.findNavController(this, R.id.nav_host_fragment);
        appBarConfiguration = this.appConfiguration;
        return NavigationUI.navigateUp(findView, appBarConfiguration) || super.onSupportNavigateUp();
    }
}
