// Stand-in for androidx.navigation.NavDestination's companion (renamed): j.a()=createRoute, which navigation 2.3.5 lacks.
package in.pelravex.mobileriskmanager;

public final class az4 {
    private az4() {
    }

    /** The destination name of a route (navigation 2.3.5 has no routes; the text itself, "" for none). */
    public static final class j {
        private j() {
        }

        /**
         * The route comes back unchanged, while navigation's createRoute puts its android-app URI
         * prefix before a non-null route.
         */
        public static String a(String route) {
            return route == null ? "" : route;
        }
    }
}
