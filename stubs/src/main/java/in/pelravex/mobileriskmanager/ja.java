// Stand-in for androidx.navigation.Navigation.findNavController(Activity, int) (renamed): a().
package in.pelravex.mobileriskmanager;

import android.app.Activity;

import androidx.navigation.Navigation;

public final class ja {
    private ja() {
    }

    public static oy4 a(Activity activity, int viewId) {
        return new oy4(Navigation.findNavController(activity, viewId));
    }
}
