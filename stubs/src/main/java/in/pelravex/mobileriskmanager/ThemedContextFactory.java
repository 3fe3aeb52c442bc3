// Stand-in for com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap under a renamed name.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class ThemedContextFactory {
    public static Context wrap(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        return MaterialThemeOverlay.wrap(context, set, defStyleAttr, defStyleRes);
    }
}
