// Stand-in for androidx.navigation.ui.AppBarConfiguration (renamed), with its Builder as hi.a; wraps the real one.
package in.pelravex.mobileriskmanager;

import androidx.customview.widget.Openable;
import androidx.navigation.ui.AppBarConfiguration;

import java.util.Set;

public final class hi {
    final AppBarConfiguration configuration;

    hi(AppBarConfiguration configuration) {
        this.configuration = configuration;
    }

    public static final class a {
        private final AppBarConfiguration.Builder builder;

        public a(Set<Integer> topLevelDestinationIds) {
            builder = new AppBarConfiguration.Builder(topLevelDestinationIds);
        }

        public a d(Openable openableLayout) {
            builder.setOpenableLayout(openableLayout);
            return this;
        }

        public a c(AppBarConfiguration.OnNavigateUpListener fallbackOnNavigateUpListener) {
            builder.setFallbackOnNavigateUpListener(fallbackOnNavigateUpListener);
            return this;
        }

        public hi a() {
            return new hi(builder.build());
        }
    }
}
