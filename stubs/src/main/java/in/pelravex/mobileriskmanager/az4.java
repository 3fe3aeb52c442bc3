// Stand-in for androidx.navigation.NavDestination (renamed); wraps the served one. A()=getId(), j.a()=the route text.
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

    /** The destination name of a route (navigation 2.3.5 has no routes; the text itself, "" for none). */
    public static final class j {
        private j() {
        }

        public static String a(String route) {
            return route == null ? "" : route;
        }
    }
}
