/*
 * Wraps a platform Dialog as a modal spinner tied to one activity. show builds a new dialog each
 * time, showing the caller's view or a default ProgressBar; dismiss closes it and drops the
 * reference so isShowing reads false.
 */
package com.payu.ui.model.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.payu.ui.model.listeners.onProgressDialogBackPressListener

/** A modal progress spinner; back press is passed to the listener when given. */
class PayUProgressDialog(
    private val activity: Activity,
    private val customView: View?,
    private val cancelable: Boolean,
    private val backPressListener: onProgressDialogBackPressListener?
) {
    private var dialog: Dialog? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    fun show() {
        // Showing a dialog for a finishing or destroyed activity would fail, so nothing is shown.
        if (activity.isFinishing || activity.isDestroyed) return
        dialog = Dialog(activity).apply {
            (customView?.parent as? ViewGroup)?.removeView(customView)
            setContentView(customView ?: ProgressBar(activity))
            setCancelable(cancelable)
            // Runs on back press or outside touch only when the dialog was made cancelable.
            setOnCancelListener { backPressListener?.onBackPressListener() }
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
