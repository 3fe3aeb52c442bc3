// Stand-in for com.google.android.material.color.MaterialColors.getColor(Context, int, String) under a renamed name.
package in.pelravex.mobileriskmanager;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

public final class SurfaceColorResolver {
    public static int getColor(Context context, int colorAttributeResId, String errorMessageComponent) {
        return MaterialColors.getColor(context, colorAttributeResId, errorMessageComponent);
    }
}
