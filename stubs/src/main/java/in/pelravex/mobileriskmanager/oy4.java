// Stand-in for androidx.navigation.NavController (renamed); wraps the served one. q() adds a destination
// listener, h0()/j0() navigate.
package in.pelravex.mobileriskmanager;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDirections;

public final class oy4 {
    final NavController real;

    oy4(NavController real) {
        this.real = real;
    }

    public void q(OnDestinationChangedListener listener) {
        real.addOnDestinationChangedListener((controller, destination, arguments) ->
                listener.onDestinationChanged(this, new az4(destination), arguments));
    }

    public void h0(NavDirections directions) {
        real.navigate(directions);
    }

    public void j0(NavDirections directions, u05.a extras) {
        real.navigate(directions, extras);
    }

    public interface OnDestinationChangedListener {
        void onDestinationChanged(oy4 controller, az4 destination, Bundle arguments);
    }
}
