// Stand-in for androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages (renamed): getEnabledPackages().
package in.pelravex.mobileriskmanager;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

public final class ListenerUtil {
    private ListenerUtil() {
    }

    public static Set<String> getEnabledPackages(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context);
    }
}
