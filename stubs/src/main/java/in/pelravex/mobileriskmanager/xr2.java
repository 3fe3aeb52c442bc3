// Stand-in for androidx.navigation.fragment.NavHostFragment.findNavController(Fragment) (renamed): a().
package in.pelravex.mobileriskmanager;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

public final class xr2 {
    private xr2() {
    }

    public static oy4 a(Fragment fragment) {
        return new oy4(NavHostFragment.findNavController(fragment));
    }
}
