/*
 * Restarts the wrapped animated vector drawable each time its animation ends, so a registered
 * drawable keeps looping.
 */
package `in`.pelravex.mobileriskmanager

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class AnimationRestarter(@JvmField val animatable: AnimatedVectorDrawableCompat) : Animatable2Compat.AnimationCallback() {
     override fun onAnimationEnd(drawable: Drawable) {
         animatable.start()
     }
}
