// Stand-ins for AndroidX helpers used under renamed names (PermissionUtil = ContextCompat colours, ds6 = ResourcesCompat, NumberUtils = kotlin.math rounding, AnimatedDrawable / Animatable2Compat = the vectordrawable animation API): each hands the work to the served library.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import kotlin.math.roundToInt

object PermissionUtil {
    @JvmStatic
    fun getColor(context: Context?, colorRes: Int): Int = ContextCompat.getColor(requireNotNull(context), colorRes)
}

object ds6 {
    @JvmStatic
    fun g(resources: Resources, drawableRes: Int, theme: Resources.Theme?): Drawable? =
        ResourcesCompat.getDrawable(resources, drawableRes, theme)
}

object NumberUtils {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}

interface Animatable2Compat {
    abstract class AnimationCallback {
        open fun onAnimationStart(drawable: Drawable) {}
        open fun onAnimationEnd(drawable: Drawable) {}
    }
}

/** An animated vector drawable that can be started and told to report the end of each run. */
class AnimatedDrawable private constructor(private val animated: AnimatedVectorDrawableCompat) : DrawableWrapper(animated) {

    fun start() = animated.start()

    fun registerAnimationListener(callback: Animatable2Compat.AnimationCallback) {
        animated.registerAnimationCallback(object : androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable) = callback.onAnimationStart(drawable)
            override fun onAnimationEnd(drawable: Drawable) = callback.onAnimationEnd(drawable)
        })
    }

    companion object {
        @JvmStatic
        fun create(context: Context, drawableRes: Int): AnimatedDrawable? =
            AnimatedVectorDrawableCompat.create(context, drawableRes)?.let { AnimatedDrawable(it) }
    }
}
