// Stand-in for the AndroidX resource helper used under a renamed name (ResourceUtils): hands on to AppCompatResources.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

object ResourceUtils {
    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = try {
        AppCompatResources.getDrawable(context, resId)
    } catch (e: android.content.res.Resources.NotFoundException) {
        null
    }
}
