// Stand-in for androidx.navigation.NavController (renamed): q = addOnDestinationChangedListener, h0/j0 = navigate.
package in.pelravex.mobileriskmanager;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDirections;

public final class oy4 {
    final NavController controller;

    oy4(NavController controller) {
        this.controller = controller;
    }

    public void q(b listener) {
        controller.addOnDestinationChangedListener((navController, destination, arguments) ->
                listener.a(this, new az4(destination), arguments));
    }

    public void h0(NavDirections directions) {
        controller.navigate(directions);
    }

    public void j0(NavDirections directions, u05.a navigatorExtras) {
        controller.navigate(directions, navigatorExtras);
    }

    /** NavController.OnDestinationChangedListener under the renamed types. */
    public interface b {
        void a(oy4 controller, az4 destination, Bundle arguments);
    }
}
