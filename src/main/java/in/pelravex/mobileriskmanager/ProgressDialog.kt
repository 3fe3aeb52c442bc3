/*
 * Shows a dialog in an AppCompat light, no-action-bar theme, inflated from a fixed layout whose
 * image view runs an animated vector loader. The Context must be an Activity, since the
 * constructor casts it. The dialog can be cancelled with back but not by touching outside it.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class ProgressDialog(c: Context, customView: View?) : Dialog(c, R.style.Theme_AppCompat_Light_NoActionBar) {

    val activity = c as Activity
    var loaderImage : AppCompatImageView? = null
    private var contentView: View? = null

    init {
        contentView = LayoutInflater.from(c).inflate(R.layout.payu_prog_dialog_otpassist, null, false)
        contentView?.let {
            setContentView(it)
            (it.findViewById<View>(R.id.tvMessage) as? TextView)?.apply {
            }

            // Null when the layout lacks this id or the view is another type; then no loader
            // animation is set up.
            loaderImage = it.findViewById<View>(R.id.upi_payu_loader) as? AppCompatImageView
            loaderImage?.apply {
                val loader = AnimatedVectorDrawableCompat.create(activity, R.drawable.payu_loader)
                setImageDrawable(loader)
                loader?.let {
                    it.registerAnimationCallback(AnimationRestarter(it))
                    it.start()
                }
            }
        }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
}
