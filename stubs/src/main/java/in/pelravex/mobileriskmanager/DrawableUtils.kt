// Stand-in for the AndroidX drawable-to-bitmap helper used under a renamed name (DrawableUtils): hands on to core-ktx Drawable.toBitmap.
package `in`.pelravex.mobileriskmanager

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap

object DrawableUtils {
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap = drawable.toBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1)
    )
}
