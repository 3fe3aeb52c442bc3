// Stand-in for androidx.navigation.NavDestination (renamed): A() = getId(); j.a(route) = the route-based id string.
package in.pelravex.mobileriskmanager;

import androidx.navigation.NavDestination;

public final class az4 {
    public static final Companion j = new Companion();

    final NavDestination destination;

    az4(NavDestination destination) {
        this.destination = destination;
    }

    public int A() {
        return destination.getId();
    }

    public static final class Companion {
        public String a(String route) {
            return route != null ? "android-app://androidx.navigation/" + route : "";
        }
    }
}
