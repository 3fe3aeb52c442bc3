package `in`.pelravex.mobileriskmanager

import android.graphics.drawable.Drawable

class AnimationRestarter(@JvmField val animatable: AnimatedDrawable) : Animatable2Compat.AnimationCallback() {
     /**
      * Restarting on every end makes the drawable loop for as long as this callback stays
      * registered.
      */
     override fun onAnimationEnd(drawable: Drawable) {
         animatable.start()
     }
}
