/*
 * Keeps small UI helpers in singletons. ViewUtils holds at most one snackbar, one progress dialog
 * and one tooltip popup at a time. Each sits in a private field that its show method fills after
 * dismissing the previous one, and its hide method clears. Colour helpers parse a colour string
 * and fall back to a colour resource when the string is empty or cannot be parsed.
 * MultipleClickHandler debounces clicks for every caller through one shared timestamp.
 */
package com.payu.ui.model.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.payu.base.models.ImageDetails
import com.payu.ui.model.models.ToolTipModel
import `in`.pelravex.mobileriskmanager.R

/** View helpers shared by the checkout screens: colours, keyboard, snackbars, tooltips, progress. */
object ViewUtils {

    /**
     * Only one snackbar is tracked; showSnackBar dismisses the old one before storing the new one,
     * so repeated calls replace the message instead of stacking.
     */
    private var snackbar: Snackbar? = null
    /**
     * Held so hideProgressDialog can dismiss the same instance that showProgressDialog created;
     * null means no dialog is held.
     */
    private var progressDialog: PayUProgressDialog? = null
    private var toolTip: PopupWindow? = null
    /**
     * Publicly readable, but written only through setSavedCardHeight; null until a caller records
     * a height.
     */
    var savedCardHeight: Int? = null
        private set
    /**
     * Written only through setSavedCardHeightWithAddCard; null until set.
     */
    var savedCardHeightWithAddCard: Int? = null
        private set

    /**
     * Does nothing when the activity is null, because the snackbar needs the content root to
     * attach to. A null message shows as empty text. When bgColor is given, it is a colour
     * resource id resolved against the activity, and the text turns black. The icon is a drawable
     * resource placed at the start of the text.
     */
    fun showSnackBar(message: String?, icon: Int?, activity: Activity?, bgColor: Int? = null) {
        val root = activity?.findViewById<View>(android.R.id.content) ?: return
        dismissSnackBar()
        snackbar = Snackbar.make(root, message ?: "", Snackbar.LENGTH_LONG).apply {
            if (bgColor != null) view.setBackgroundColor(ContextCompat.getColor(activity, bgColor))
            val text = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            if (bgColor != null) text?.setTextColor(Color.BLACK)
            if (icon != null) text?.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            show()
        }
    }

    fun dismissSnackBar() {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Reuses showSnackBar with the fixed no-connection message and icon and the default
     * background.
     */
    fun showNetworkError(activity: Activity?) {
        activity ?: return
        showSnackBar(activity.getString(R.string.payu_no_internet_connection), R.drawable.payu_no_internet, activity)
    }

    /**
     * Needs an Activity-backed context, since a dialog attaches to an activity window; null or any
     * other context is ignored. A call while the dialog is already showing keeps the existing one
     * instead of opening a second.
     */
    fun showProgressDialog(context: Context?) {
        val activity = context as? Activity ?: return
        if (progressDialog?.isShowing == true) return
        progressDialog = PayUProgressDialog(activity, null, false, null).also { it.show() }
    }

    /**
     * Does nothing when no dialog is held. Clearing the field lets the next showProgressDialog
     * create a fresh dialog.
     */
    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * A parsable string such as "#FF0000" wins. A null or empty string, or a malformed one
     * (parseColor throws, and runCatching catches it), falls back to the fallbackRes resource.
     */
    private fun colorOf(context: Context, color: String?, fallbackRes: Int): Int =
        if (!color.isNullOrEmpty()) runCatching { Color.parseColor(color) }.getOrElse { ContextCompat.getColor(context, fallbackRes) }
        else ContextCompat.getColor(context, fallbackRes)

    /**
     * mutate() gives this view its own copy of a GradientDrawable background, so the stroke does
     * not spread to other views sharing that drawable's state. Any other background is replaced by
     * a new rounded rectangle. The stroke width is 2 pixels, not dp.
     */
    private fun stroke(view: View?, color: Int) {
        val background = view?.background?.mutate()
        if (background is GradientDrawable) background.setStroke(2, color)
        else view?.background = GradientDrawable().apply {
            setStroke(2, color)
            cornerRadius = 8f
        }
    }

    fun updateStrokeColor(context: Context, view: View?) =
        stroke(view, ContextCompat.getColor(context, R.color.payu_color_338f9dbd))

    fun updateStrokeColor(context: Context, view: View?, colorRes: Int) =
        stroke(view, ContextCompat.getColor(context, colorRes))

    /**
     * Lets a configured colour string override the resource, with the same fallback rules as
     * colorOf.
     */
    fun updateStrokeColor(context: Context, view: View?, color: String?, colorRes: Int) =
        stroke(view, colorOf(context, color, colorRes))

    /**
     * Tints the existing background instead of replacing it, so a shape or stroke already set
     * stays in place.
     */
    fun updateBackgroundColor(context: Context, view: View?, color: String?, colorRes: Int) {
        view?.backgroundTintList = ColorStateList.valueOf(colorOf(context, color, colorRes))
    }

    /**
     * Unlike the setters above, there is no fallback: an empty or malformed string leaves the
     * current text colour untouched.
     */
    fun updateButtonTextColor(view: TextView?, color: String?) {
        if (!color.isNullOrEmpty()) runCatching { view?.setTextColor(Color.parseColor(color)) }
    }

    fun updateTextColor(context: Context, view: TextView?, color: String?, colorRes: Int) {
        view?.setTextColor(colorOf(context, color, colorRes))
    }

    fun changeProgressBarColor(progressBar: ProgressBar?, color: String?) {
        if (!color.isNullOrEmpty()) runCatching {
            progressBar?.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(color))
        }
    }

    fun enableView(view: View?) {
        view?.isEnabled = true
        view?.alpha = 1f
    }

    /**
     * Pairs with enableView. isEnabled blocks input, and alpha 0.5 marks the view as disabled.
     */
    fun disableView(view: View?) {
        view?.isEnabled = false
        view?.alpha = 0.5f
    }

    /**
     * Returns false when there is no context or connectivity service. For the active network, it
     * checks only NET_CAPABILITY_INTERNET, not validation. When no capabilities come back, it
     * falls back to the deprecated NetworkInfo connected flag.
     */
    fun isInternetAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        if (capabilities != null) return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Every SIM state other than absent counts, so a locked, not-ready or unknown SIM still
     * returns true.
     */
    fun isSimSupport(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return manager.simState != TelephonyManager.SIM_STATE_ABSENT
    }

    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * Needs a focused view in the activity, otherwise nothing happens. SHOW_IMPLICIT lets the
     * system decline to show the keyboard.
     */
    fun showSoftKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Requests focus first, since the input method serves the focused view.
     */
    fun showSoftKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        imm(view.context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Uses the focused view's window token; with no focus the method returns without hiding
     * anything.
     */
    fun hideSoftKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        imm(activity).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideSoftKeyboard(view: View?) {
        view ?: return
        imm(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Prefers the given view's token and falls back to the activity's focused view. If both are
     * null, a null token is passed on.
     */
    fun hideSoftKeyboardFromToken(activity: Activity?, view: View?) {
        activity ?: return
        imm(activity).hideSoftInputFromWindow((view ?: activity.currentFocus)?.windowToken, 0)
    }

    /**
     * Replaces any visible tooltip with a new focusable popup sized to its content. The popup
     * drops below the anchor, aligned to its start edge.
     */
    private fun showToolTip(activity: Activity?, anchor: View?, content: View) {
        if (activity == null || anchor == null) return
        hideToolTip()
        toolTip = PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            showAsDropDown(anchor, 0, 0, Gravity.START)
        }
    }

    /**
     * Title and description go on two lines of one black-on-white TextView, shown through
     * showToolTip.
     */
    fun showTextToolTip(activity: Activity?, anchor: View?, parent: View?, model: ToolTipModel) {
        activity ?: return
        showToolTip(activity, anchor, TextView(activity).apply {
            text = "${model.title}\n${model.description}"
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.BLACK)
        })
    }

    /**
     * Same as the text tooltip, plus an optional drawable resource drawn above the text.
     */
    fun showImageToolTip(activity: Activity?, anchor: View?, parent: View?, model: ToolTipModel) {
        activity ?: return
        showToolTip(activity, anchor, TextView(activity).apply {
            text = "${model.title}\n${model.description}"
            model.image?.let { setCompoundDrawablesWithIntrinsicBounds(0, it, 0, 0) }
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.BLACK)
        })
    }

    /**
     * showToolTip also calls this before each new popup, which keeps at most one tooltip on
     * screen.
     */
    fun hideToolTip() {
        toolTip?.dismiss()
        toolTip = null
    }

    /**
     * Chains three 50 ms steps through end actions: 10 px right, 10 px left, then back to 0. A
     * view starting at rest ends where it started after 150 ms.
     */
    fun shakeAnimationInView(view: View?) {
        view?.animate()?.translationX(10f)?.setDuration(50)?.withEndAction {
            view.animate().translationX(-10f).setDuration(50).withEndAction {
                view.animate().translationX(0f).setDuration(50).start()
            }.start()
        }?.start()
    }

    fun setImage(imageView: ImageView?, imageDetails: ImageDetails?) = ImageViewUtils.setImage(imageView, imageDetails)

    fun setSavedCardHeight(height: Int?) {
        savedCardHeight = height
    }

    fun setSavedCardHeightWithAddCard(height: Int?) {
        savedCardHeightWithAddCard = height
    }

    /** The header data a payment screen opened by the API layer shows: the amount with this option's charge. */
    fun getToolbar(context: Context, additionalCharge: Double?): PayUToolbar {
        // The amount is stored as a string. A missing or non-numeric amount gives null, so total
        // is null and formatting receives null. A null charge adds zero: amount "100.00" with
        // charge 2.5 gives 102.5.
        val amount = com.payu.ui.SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
        val total = amount?.plus(additionalCharge ?: 0.0)
        return PayUToolbar(Utils.getFormattedAmount(total, context))
    }
}

/** Header shown by a payment screen: the amount to pay. */
class PayUToolbar(val amountText: String)

object ImageViewUtils {
    /**
     * Leaves the image view as it was when no details are given; a null image view is skipped.
     */
    fun setImage(imageView: ImageView?, imageDetails: ImageDetails?) {
        imageDetails ?: return
        imageView?.setImageDrawable(imageDetails.drawable)
    }
}

/** Drops a click that comes within a second (on the uptime clock) of the last accepted one. */
object MultipleClickHandler {
    private var lastClick: Long? = null

    /**
     * An accepted click returns true and records its time. A click 0 to 999 ms after the last
     * accepted one returns false and does not move the timestamp. Example: accepted at 5000, a tap
     * at 5600 is rejected, and a tap at 6000 is accepted. The timestamp is shared by all callers.
     */
    fun isSafeOnClickListener(): Boolean {
        val now = SystemClock.uptimeMillis()
        if (lastClick?.let { now - it in 0 until 1000L } == true) return false
        lastClick = now
        return true
    }
}
