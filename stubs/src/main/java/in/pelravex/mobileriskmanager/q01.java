// Stand-in for androidx.core.content.ContextCompat (renamed): g()=getColor, a()=checkSelfPermission.
package in.pelravex.mobileriskmanager;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class q01 {
    private q01() {
    }

    public static int g(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
