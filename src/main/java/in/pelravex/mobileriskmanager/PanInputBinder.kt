/*
 * Connects a PAN text field and its label, error and card views to LiveData on the view model, and
 * sends focus and text events back to it. onFocusChange and onTextChanged write the PAN validity,
 * tooltip message and stroke color to an EmiCardViewModel. The observers added in observeViewModel
 * then show the error, recolor the card field and enable or dim the input. The view fields are
 * assigned from outside and may stay null, in which case their updates are skipped.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

class PanInputBinder(
    @JvmField val viewModel: EmiViewModel?
) : CardFormCallbacks, View.OnFocusChangeListener {

    @JvmField var panEditText : EditText? = null
    @JvmField var cardEditText: EditText? = null
    @JvmField var labelView: TextView? = null
    @JvmField var formHelper: FormHelper? = null
    @JvmField var errorView: TextView? = null

    fun observeViewModel(context: Context){
        // The context must be a LifecycleOwner, or this cast throws ClassCastException.
        viewModel?.isAutoApplyData?.observe(context as LifecycleOwner, Observer { autoApply ->
            applyEnabledState(autoApply)
        })

        viewModel?.tooltipTitleData?.observe(context as LifecycleOwner, Observer { errorMsg ->
            showError(errorMsg)
        })

        // tenureErrorData carries a color resource id, which is used here as a stroke color.
        viewModel?.tenureErrorData?.observe(context as LifecycleOwner, Observer { strokeColor ->
            applyStrokeColor(context, strokeColor)
        })
    }


    private fun applyStrokeColor(context: Context, strokeColor: Int?) {

        // While the PAN field has focus, the configured primary color is used, with the
        // colorPrimary resource as fallback. Otherwise the emitted color is used, and a null value
        // would throw at the !!.
        if (panEditText?.hasFocus() == true) {
            ViewUtils.updateStrokeColor(
                context,
                cardEditText,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                AppResources.color.one_payu_colorPrimary
            )
        } else {
            ViewUtils.updateStrokeColor(context, cardEditText, strokeColor!!)
        }
    }


    /**
     * Turning auto-apply off restores opacity but leaves the background set while it was on.
     */
    private fun applyEnabledState(autoApply: Boolean) {
        panEditText?.isEnabled = !autoApply
        if (autoApply) {
            cardEditText?.setBackgroundResource(AppResources.drawable.payu_rounded_corner_image_for_edittext)
            panEditText?.alpha = 0.5f
            labelView?.alpha = 0.5f
        }

        else {
            panEditText?.alpha = 1.0f
            labelView?.alpha = 1.0f
        }

    }


    private fun showError(errorMsg: String?) {

        // A null message hides the error view.
        if (errorMsg == null) {
            errorView?.visibility = View.GONE
        }
        else {
            errorView?.visibility = View.VISIBLE
            errorView?.text = errorMsg
        }

    }


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        (viewModel as? EmiCardViewModel)?.let { cardViewModel ->
            cardViewModel.isCardVisibleData.value = hasFocus

            // An empty number fails before the Utils check is reached.
            val isValid = cardViewModel.cardNumber.isNotEmpty() && Utils.isValidPanNumber(cardViewModel.cardNumber)
            cardViewModel.isMobileRequired = isValid

            // Gaining focus clears the error and marks the field primary. Leaving it with a valid
            // number sets the neutral color. Leaving it empty or invalid sets the message and the
            // error color.
            if (hasFocus){
                cardViewModel.tooltipTitleData.value = null
                cardViewModel.tenureErrorData.value = AppResources.color.one_payu_colorPrimary
            }
            else if (isValid){
                cardViewModel.tenureErrorData.value = AppResources.color.payu_color_338f9dbd
            }
            else {
                cardViewModel.tooltipTitleData.value = cardViewModel.resources.getString(AppResources.string.payu_invalid_pan_number)
                cardViewModel.tenureErrorData.value = AppResources.color.payu_color_de350b
            }

        }

    }


    /**
     * Nothing is updated unless viewModel is an EmiCardViewModel.
     */
    override fun onTextChanged(text: String, type: Int) {
        // Update PAN in EmiCardViewModel and refresh its state
        (viewModel as? EmiCardViewModel)?.let { cardViewModel ->
            cardViewModel.cardNumber = text
            val isValid = text.isNotEmpty() && Utils.isValidPanNumber(text)
            cardViewModel.isMobileRequired = isValid
            // This runs only after the new number and isMobileRequired have been stored.
            cardViewModel.updateSubmitEnabled(cardViewModel.paymentState)
        }
    }


}
