// Stand-in for com.google.android.material.dialog.MaterialDialogs (renamed): dialog background insets and inset drawable.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.dialog.MaterialDialogs;

public final class DialogBackgroundFactory {
    public static Rect getBackgroundInsets(Context context, int defStyleAttr, int defStyleRes) {
        return MaterialDialogs.getDialogBackgroundInsets(context, defStyleAttr, defStyleRes);
    }

    public static Drawable createInsetDrawable(Drawable drawable, Rect insets) {
        return MaterialDialogs.insetDrawable(drawable, insets);
    }
}
