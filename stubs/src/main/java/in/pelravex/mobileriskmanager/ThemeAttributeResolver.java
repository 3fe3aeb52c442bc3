// Stand-in for com.google.android.material.resources.MaterialAttributes.resolve under a renamed name.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialAttributes;

public final class ThemeAttributeResolver {
    public static TypedValue resolve(Context context, int attributeResId) {
        return MaterialAttributes.resolve(context, attributeResId);
    }
}
