/*
 * Backs a bank-account entry form. The screen pushes each field's text into the on…Changed and
 * set… methods. Each one stores a trimmed value and updates LiveData for stroke colours, error
 * text or sheet dismissal. validateForm combines the stored values into submitEnabled. Among these
 * methods, only selectPaymentMode runs it, so Pay follows other field changes only when
 * validateForm is called. submitDetails copies the entered details into a clone of the payment
 * option and hands it to the API layer. The constructor decides from the option's payment type
 * whether consent and the verification group are shown, and requests the bank logo.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * Bank-account details entry (TPV / eNACH): checks the account number, IFSC, holder name and
 * account type, drives the field colours and sheets, and starts the payment with the details.
 */
class NetBankingDetailsViewModel(app: Application, params: Map<String, Any?>) : BaseViewModel(app) {

    companion object {
        /**
         * Both the error stroke and validateForm use this bound: an 8-character number fails, a
         * 9-character one passes.
         */
        const val MIN_ACCOUNT_NUMBER_LENGTH = 9
        /**
         * Regex.matches needs the whole text to match, so "HDFC0001234X" fails even though it
         * starts with a valid code; only upper case matches.
         */
        private val IFSC_PATTERN = Regex("[A-Z]{4}0[A-Z0-9]{6}")
    }

    /**
     * A missing entry, or one of another type, gives null. The label and bank text are then null,
     * and submitDetails starts from a fresh PaymentOption.
     */
    private val paymentModel = params["paymentModel"] as? PaymentModel
    private val app = app

    /**
     * Set with postValue from the image listener, which may call back on any thread; stays null
     * when apiLayer is null.
     */
    val bankImageData = MutableLiveData<ImageDetails?>()
    val focusState = MutableLiveData<Boolean>()
    /**
     * The stroke-colour LiveData hold either the configured primary colour or a colour resource
     * id, so they are typed Any?.
     */
    val accountNumberStrokeColor = MutableLiveData<Any?>()
    val accountHolderStrokeColor = MutableLiveData<Any?>()
    val ifscStrokeColor = MutableLiveData<Any?>()
    val accountTypeStrokeColor = MutableLiveData<Any?>()
    val verificationModeStrokeColor = MutableLiveData<Any?>()
    val verificationModeUpdate = MutableLiveData<Int?>()
    val accountTypeSheet = MutableLiveData<Int?>()
    val submitEnabled = MutableLiveData<Boolean>()
    val dismissSheet = MutableLiveData<Boolean?>()
    val consentVisible = MutableLiveData<Boolean>()
    val accountNumberErrorVisible = MutableLiveData<Boolean>()
    val verificationGroupVisible = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean?>()
    val ifscError = MutableLiveData<String?>()
    val ifscStatusText = MutableLiveData<String?>()
    val accountNumberLabelText = MutableLiveData<String?>()
    val siSummaryTitleText = MutableLiveData<String?>()
    val verificationModeText = MutableLiveData<String?>()

    /**
     * Read by validateForm (required only when the verification group is visible) and sent as
     * "verificationMode" by submitDetails.
     */
    var selectedMode: String? = null
    var ifscVerified = false
    var holderValid = false
    /**
     * The trimmed field values. validateForm checks them, but submitDetails does not read them.
     */
    private var accountNumber: String? = null
    private var ifsc: String? = null
    private var holder: String? = null
    private var accountType: String? = null
    private var accountNumberFocused = false

    init {
        val option = paymentModel?.paymentOption
        accountNumberLabelText.value = option?.bankName
        consentVisible.value = Utils.isEnachPayment(option?.paymentType)
        // The same eNACH check decides this flag, and validateForm reads it to decide whether a
        // verification mode is required.
        verificationGroupVisible.value = Utils.isEnachPayment(option?.paymentType)
        // Pay starts disabled and changes only when validateForm runs.
        submitEnabled.value = false
        // With no apiLayer, no image is requested and bankImageData keeps its initial value.
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(ImageParam(option, false, R.drawable.payu_netbanking),
            object : OnFetchImageListener {
                override fun onImageGenerated(result: ImageDetails) {
                    bankImageData.postValue(result)
                }
            })
    }

    fun setAccountNumberFocused(focused: Boolean) {
        accountNumberFocused = focused
    }

    fun onAccountNumberChanged(text: String?, hasFocus: Boolean) {
        // A null text stays null and counts as length 0 below.
        accountNumber = text?.trim()
        val tooShort = (accountNumber?.length ?: 0) < MIN_ACCOUNT_NUMBER_LENGTH
        // The error appears only once the field has lost focus: "12345678" while focused shows no
        // error, and after blur it shows the error with the error colour.
        accountNumberErrorVisible.value = !hasFocus && tooShort
        // Focus is checked first, so a focused field always gets the primary colour whatever its
        // length.
        accountNumberStrokeColor.value = when {
            // Falls back to the resource colour when apiLayer, config or primaryColor is null.
            hasFocus -> SdkUiInitializer.apiLayer?.config?.primaryColor ?: R.color.one_payu_colorPrimary
            tooShort -> R.color.payu_color_de350b
            else -> R.color.payu_color_338f9dbd
        }
    }

    /** An IFSC is four letters, a zero and six letters or digits, e.g. HDFC0001234. */
    fun onIfscChanged(text: String) {
        // Uppercased before matching, so "hdfc0001234" is accepted.
        ifsc = text.trim().uppercase()
        loading.value = true
        ifscVerified = IFSC_PATTERN.matches(ifsc ?: "")
        loading.value = false
        // On a match the error is cleared and the status shows the payment option's bank name; the
        // status text is not cleared on a mismatch.
        if (ifscVerified) {
            ifscError.value = null
            ifscStatusText.value = paymentModel?.paymentOption?.bankName
        } else if ((ifsc?.length ?: 0) >= 11) {
            ifscError.value = resources.getString(R.string.payu_invalid_ifsc_code)
        }
    }

    fun onHolderChanged(text: String?) {
        holder = text?.trim()
        // Whitespace-only input trims to empty and counts as invalid.
        holderValid = !holder.isNullOrEmpty()
    }

    fun setSelectedAccountType(type: String?) {
        accountType = type
        // Any type, null included, resets the stroke to the same resting colour a valid account
        // number gets.
        accountTypeStrokeColor.value = R.color.payu_color_338f9dbd
    }

    fun onAccountTypeSaved() {
        dismissSheet.value = true
    }

    fun selectPaymentMode(mode: String) {
        selectedMode = mode
        // Every mode other than "NET_BANKING" is labelled "Debit card".
        verificationModeText.value = if (mode == "NET_BANKING") "Net banking" else "Debit card"
        verificationModeStrokeColor.value = R.color.payu_color_338f9dbd
        dismissSheet.value = true
        // Choosing a mode can be the last missing piece for eNACH, so the form is re-checked here.
        validateForm()
    }

    fun setBankSectionActive(active: Boolean) {
        // Only activation changes the colour; passing false leaves it unchanged.
        if (active) accountTypeStrokeColor.value = SdkUiInitializer.apiLayer?.config?.primaryColor ?: R.color.one_payu_colorPrimary
    }

    fun setVerificationActive(active: Boolean) {
        if (active) verificationModeStrokeColor.value = SdkUiInitializer.apiLayer?.config?.primaryColor ?: R.color.one_payu_colorPrimary
    }

    /** Pay is enabled once every field is valid (and a verification mode is chosen for eNACH). */
    fun validateForm() {
        val needsMode = verificationGroupVisible.value == true
        // For example, a 10-character number, matching IFSC, non-blank holder and type "SAVINGS"
        // enable Pay outside eNACH; for eNACH, a chosen mode is also needed.
        submitEnabled.value = (accountNumber?.length ?: 0) >= MIN_ACCOUNT_NUMBER_LENGTH && ifscVerified && holderValid &&
            !accountType.isNullOrEmpty() && (!needsMode || selectedMode != null)
    }

    /**
     * Uses the arguments as given, not the stored trimmed values, and does not re-check validity.
     */
    fun submitDetails(holderName: String, accountNumber: String, ifsc: String, accountType: String?) {
        // Cloned so the model's own option is not changed. If there is no model, or the clone is
        // not a PaymentOption, a fresh option is used.
        val option = (paymentModel?.paymentOption?.clone() as? PaymentOption) ?: PaymentOption()
        option.accountNumber = accountNumber
        option.ifscCode = ifsc
        (option.otherParams as? HashMap<String, Any?>)?.apply {
            put("accountHolderName", holderName)
            put("accountType", accountType)
            put("verificationMode", selectedMode)
        }
        // Builds the new model with the original flow state and a toolbar showing the option's
        // additional charge.
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(option, paymentModel?.paymentFlowState),
            ViewUtils.getToolbar(app, option.additionalCharge)
        )
    }
}
