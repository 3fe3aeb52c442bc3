// Stand-in for androidx.navigation.ui.AppBarConfiguration (renamed); a is its Builder: d()=setOpenableLayout,
// c()=setFallbackOnNavigateUpListener, a()=build.
package in.pelravex.mobileriskmanager;

import androidx.customview.widget.Openable;
import androidx.navigation.ui.AppBarConfiguration;

import java.util.Set;

public final class hi {
    final AppBarConfiguration real;

    hi(AppBarConfiguration real) {
        this.real = real;
    }

    public static final class a {
        private final AppBarConfiguration.Builder real;

        public a(Set<Integer> topLevelDestinationIds) {
            real = new AppBarConfiguration.Builder(topLevelDestinationIds);
        }

        public a d(Openable openableLayout) {
            real.setOpenableLayout(openableLayout);
            return this;
        }

        public a c(AppBarConfiguration.OnNavigateUpListener listener) {
            real.setFallbackOnNavigateUpListener(listener);
            return this;
        }

        public hi a() {
            return new hi(real.build());
        }
    }
}
