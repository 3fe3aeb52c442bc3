// Stand-in for androidx.navigation.NavDestination (renamed); wraps the served one. A() is getId().
package in.pelravex.mobileriskmanager;

import androidx.navigation.NavDestination;

public final class az4 {
    final NavDestination real;

    az4(NavDestination real) {
        this.real = real;
    }

    public int A() {
        return real.getId();
    }
}
