// Stand-in for androidx.core.view.ViewCompat.getElevation under a renamed name.
package in.pelravex.mobileriskmanager;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewCompatHelper {
    public static float getElevation(View view) {
        return ViewCompat.getElevation(view);
    }
}
