// Stand-in for androidx.navigation.ui.NavigationUI.navigateUp(NavController, AppBarConfiguration) (renamed): a().
package in.pelravex.mobileriskmanager;

import androidx.navigation.ui.NavigationUI;

public final class py4 {
    private py4() {
    }

    public static boolean a(oy4 navController, hi configuration) {
        return NavigationUI.navigateUp(navController.real, configuration.real);
    }
}
