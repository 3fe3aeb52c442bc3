/*
 * Connects the card expiry and CVV inputs to an EmiViewModel in both directions. bindViews looks
 * up the views, attaches a FormHelper watcher and this focus listener to each field, and wires the
 * help icons, so typing and focus changes reach the view model through onTextChanged and
 * onFocusChange. observeViewModel subscribes to the view model's LiveData and sends each value to
 * a static companion handler. The handler recolours borders, shows errors, disables fields, moves
 * focus or shows tooltips. Handlers read the view fields that bindViews sets, so until bindViews
 * runs their ?. calls on those views do nothing.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.ViewUtils

class CardExpiryCvvBinder(@JvmField val callbacks: EmiViewModel) : CardFormCallbacks,
    View.OnFocusChangeListener {

    /**
     * Every view reference stays null until bindViews runs, and stays null afterwards for any id
     * the root view lacks.
     */
    @JvmField var expiryEditText: EditText? = null
    @JvmField var cvvEditText: EditText? = null
    /**
     * Both watchers are built in bindViews, with this binder as their callback target.
     */
    @JvmField var expiryWatcher: FormHelper? = null
    @JvmField var cvvWatcher: FormHelper? = null
    @JvmField var cvvEditTextLayout: ConstraintLayout? = null
    @JvmField var expiryEditTextLayout: ConstraintLayout? = null
    @JvmField var cvvErrorText: TextView? = null
    @JvmField var expiryErrorText: TextView? = null
    @JvmField var cvvLabel: TextView? = null
    @JvmField var expiryLabel: TextView? = null
    @JvmField var expiryToolTipIcon: ImageView? = null
    @JvmField var cvvToolTipIcon: ImageView? = null

    @JvmField val groupSize = 3
    @JvmField val separator = '/'
    /**
     * Observers are tied to the activity's lifecycle, so they deliver only while it is started and
     * are removed when it is destroyed.
     */
    fun observeViewModel(activity: Activity) {
        // The cast throws ClassCastException for an activity that is not a LifecycleOwner.
        // Otherwise it smart-casts activity for the observe calls below.
        activity as LifecycleOwner
        callbacks.cvvErrorData.observe(activity) { message ->
            showCvvError(activity, this, message)
        }
        callbacks.expiryErrorData.observe(activity) { message ->
            showExpiryError(activity, this, message)
        }
        // A true value here makes applyLoadingState disable and dim both fields.
        callbacks.isNextEnabledData.observe(activity) { isDisabled ->
            applyLoadingState(this, isDisabled)
        }
        // Expiry validity drives focus: a true value moves focus to the CVV field.
        callbacks.isExpiryValidData.observe(activity) { isFocused ->
            focusCvvField(this, isFocused)
        }
        callbacks.isCvvValidData.observe(activity) { isFocused ->
            clearCvvFocus(this, isFocused)
        }
        // isCvvFocusData and expiryFocusData feed the validity handlers. On true these recolour
        // the border with the primary colour, and on false they reset it.
        callbacks.isCvvFocusData.observe(activity) { isValid ->
            applyCvvValidity(activity, this, isValid)
        }
        callbacks.expiryFocusData.observe(activity) { isValid ->
            applyExpiryValidity(activity, this, isValid)
        }
        callbacks.isEmiNotSelectedData.observe(activity) { result ->
            ignoreResult(result)
        }
        callbacks.expiryTooltipData.observe(activity) { model ->
            showExpiryTextTooltip(activity, this, model)
        }
        callbacks.cvvTooltipData.observe(activity) { model ->
            showCvvImageTooltip(activity, this, model)
        }
        callbacks.isChangedData.observe(activity) { isChanged ->
            hideTooltipOnDismiss(isChanged)
        }
    }

    /**
     * This must run before the view model emits, or the handlers have no views to reach. Calling
     * it again on the same root adds another watcher to each field.
     */
    fun bindViews(rootView: View) {
        expiryEditText = rootView.findViewById(R.id.etExpiry)
        cvvEditText = rootView.findViewById(R.id.etCvv)
        cvvEditTextLayout = rootView.findViewById(R.id.rlCvv)
        expiryEditTextLayout = rootView.findViewById(R.id.rlExpiry)
        cvvErrorText = rootView.findViewById(R.id.tvErrorCvv)
        expiryErrorText = rootView.findViewById(R.id.tvErrorExpiry)
        cvvLabel = rootView.findViewById(R.id.tvCvv)
        expiryLabel = rootView.findViewById(R.id.tvExpiry)
        expiryToolTipIcon = rootView.findViewById(R.id.ivToolTipExpiry)
        cvvToolTipIcon = rootView.findViewById(R.id.ivToolTipCvv)

        // The watchers are created before the listeners are added, so the fields already hold them
        // at registration.
        cvvEditText?.let { cvvWatcher = FormHelper(it, 6, '\u0000', this) }
        expiryEditText?.let { expiryWatcher = FormHelper(it, groupSize, separator, this) }

        expiryEditText?.addTextChangedListener(expiryWatcher)
        cvvEditText?.addTextChangedListener(cvvWatcher)

        // One listener serves both fields, and onFocusChange tells them apart by view id.
        expiryEditText?.onFocusChangeListener = this
        cvvEditText?.onFocusChangeListener = this

        expiryToolTipIcon?.setOnClickListener { view ->
            onExpiryHelpClicked(this, view)
        }
        cvvToolTipIcon?.setOnClickListener { view ->
            onCvvHelpClicked(this, view)
        }
    }

    companion object {
        @JvmStatic
        fun showCvvError(activity: Activity, binder: CardExpiryCvvBinder, errorMsg: String?) {
            if (errorMsg == null) {
                ViewUtils.updateStrokeColor(activity, binder.cvvEditTextLayout)
                binder.cvvErrorText?.visibility = View.GONE
            } else {
                ViewUtils.updateStrokeColor(activity, binder.cvvEditTextLayout, R.color.payu_color_de350b)
                binder.cvvErrorText?.visibility = View.VISIBLE
                binder.cvvErrorText?.text = errorMsg
            }
        }

        @JvmStatic
        fun showExpiryError(activity: Activity, binder: CardExpiryCvvBinder, errorMsg: String?) {
            if (errorMsg == null) {
                ViewUtils.updateStrokeColor(activity, binder.expiryEditTextLayout)
                binder.expiryErrorText?.visibility = View.GONE
            } else {
                ViewUtils.updateStrokeColor(activity, binder.expiryEditTextLayout, R.color.payu_color_de350b)
                binder.expiryErrorText?.visibility = View.VISIBLE
                binder.expiryErrorText?.text = errorMsg
            }
        }

        @JvmStatic
        fun applyLoadingState(binder: CardExpiryCvvBinder, isDisabled: Boolean?) {
            // A null value throws NullPointerException at the first !!, so the later !! on the
            // same value cannot fail.
            binder.cvvEditText?.isEnabled = !isDisabled!!
            binder.expiryEditText?.isEnabled = !isDisabled!!
            // Disabled fields get the rounded-corner background and 0.5 alpha on inputs and
            // labels; enabling sets alpha back to 1.
            if (isDisabled!!) {
                binder.cvvEditTextLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                binder.expiryEditTextLayout?.setBackgroundResource(R.drawable.payu_rounded_corner_image_for_edittext)
                binder.cvvEditText?.alpha = 0.5f
                binder.expiryEditText?.alpha = 0.5f
                binder.cvvLabel?.alpha = 0.5f
                binder.expiryLabel?.alpha = 0.5f
            } else {
                binder.cvvEditText?.alpha = 1f
                binder.expiryEditText?.alpha = 1f
                binder.cvvLabel?.alpha = 1f
                binder.expiryLabel?.alpha = 1f
            }
        }

        @JvmStatic
        fun applyExpiryValidity(activity: Activity, binder: CardExpiryCvvBinder, isValid: Boolean?) {
            if (isValid!!) {
                // primaryColor is null when getApiLayer() or its config is null. ViewUtils
                // receives it together with the one_payu_colorPrimary resource.
                val primaryColor = SdkUiInitializer.getApiLayer()?.config?.primaryColor
                ViewUtils.updateStrokeColor(
                    activity,
                    binder.expiryEditTextLayout,
                    primaryColor,
                    R.color.one_payu_colorPrimary,
                )
                // A valid field also hides its error text, while an invalid one only resets the
                // stroke and leaves any message visible.
                binder.expiryErrorText?.visibility = View.GONE
            } else {
                ViewUtils.updateStrokeColor(activity, binder.expiryEditTextLayout)
            }
        }

        @JvmStatic
        fun focusCvvField(binder: CardExpiryCvvBinder, shouldFocus: Boolean?) {
            // As in every Boolean? handler here, a null value throws at !!, and false does
            // nothing.
            if (shouldFocus!!) {
                binder.cvvEditText?.requestFocus()
            }
        }

        @JvmStatic
        fun hideTooltipOnDismiss(isChanged: Boolean?) {
            if (isChanged!!) {
                ViewUtils.hideToolTip()
            }
        }

        @JvmStatic
        fun applyCvvValidity(activity: Activity, binder: CardExpiryCvvBinder, isValid: Boolean?) {
            if (isValid!!) {
                val primaryColor = SdkUiInitializer.getApiLayer()?.config?.primaryColor
                ViewUtils.updateStrokeColor(
                    activity,
                    binder.cvvEditTextLayout,
                    primaryColor,
                    R.color.one_payu_colorPrimary,
                )
                binder.cvvErrorText?.visibility = View.GONE
            } else {
                ViewUtils.updateStrokeColor(activity, binder.cvvEditTextLayout)
            }
        }

        @JvmStatic
        fun ignoreResult(result: Boolean?) {
            // Only fails on a missing value; the value itself is not used.
            result!!
        }

        @JvmStatic
        fun clearCvvFocus(binder: CardExpiryCvvBinder, shouldClear: Boolean?) {
            if (shouldClear!!) {
                // The keyboard is hidden first, and then focus is dropped from the CVV field.
                binder.cvvEditText?.let { ViewUtils.hideSoftKeyboard(it) }
                binder.cvvEditText?.clearFocus()
            }
        }

        @JvmStatic
        fun showExpiryTextTooltip(activity: Activity, binder: CardExpiryCvvBinder, model: ToolTipModel?) {
            // A null model is ignored, so a null tooltip value shows nothing. Expiry uses a text
            // tooltip and CVV an image tooltip, each given its help icon.
            if (model != null) {
                ViewUtils.showTextToolTip(activity, binder.expiryToolTipIcon, null, model)
            }
        }

        @JvmStatic
        fun showCvvImageTooltip(activity: Activity, binder: CardExpiryCvvBinder, model: ToolTipModel?) {
            if (model != null) {
                ViewUtils.showImageToolTip(activity, binder.cvvToolTipIcon, null, model)
            }
        }

        @JvmStatic
        fun onExpiryHelpClicked(binder: CardExpiryCvvBinder, view: View) {
            // The click only asks the view model for the tooltip. Display happens in
            // showExpiryTextTooltip when expiryTooltipData emits a non-null model.
            binder.callbacks.showExpiryTooltip()
        }

        @JvmStatic
        fun onCvvHelpClicked(binder: CardExpiryCvvBinder, view: View) {
            binder.callbacks.showCvvTooltip()
        }
    }

    /**
     * Dispatches by view id, so only the callback of the field that changed gets hasFocus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // A null view matches neither id, so no callback runs.
        if (v?.id == R.id.etExpiry) callbacks.onExpiryFocusChanged(hasFocus)
        if (v?.id == R.id.etCvv) callbacks.onCvvFocusChanged(hasFocus)
    }

    /**
     * Text is routed by the id passed in, and ids other than etCvv and etExpiry are dropped.
     */
    override fun onTextChanged(text: String, id: Int) {
        if (id == R.id.etCvv) {
            callbacks.onCvvInput(text)
        } else if (id == R.id.etExpiry) {
            callbacks.onExpiryInput(text)
        }
    }
}
