/*
 * Drives a payment-verification screen for wallet, UPI, EMI and BNPL options by turning a payment
 * model and the user's typed phone number or UPI ID into LiveData values that the screen observes.
 * The constructor reads the model and calls setupPaymentOption to fill the title, image, input
 * type and labels. Each edit goes through onInputChanged, which resets the button and verify flags
 * for the current payment state and type. verifyInput or verifyPhoneForOption then call the SDK
 * eligibility API with this object as listener, and eligibilityDetails applies the answer.
 * submitPhoneNumber writes the final value onto the selected option and hands a new payment model
 * to the SDK.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import android.text.InputType
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.EMIOption
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.Event
import java.util.Locale

/**
 * mParam must hold a PaymentModel under "paymentModel"; the unchecked cast in init throws if it is
 * missing or of another type. The object registers itself as the VerifyServiceListener for every
 * eligibility call it starts, so responses come back to eligibilityDetails.
 */
class PaymentVerifyViewModel(application: Application, mParam: Map<String, Any?>) : BaseViewModel(application), VerifyServiceListener {

    val titleText = MutableLiveData<String>()
    val headerText = MutableLiveData<String>()
    val inputLabel = MutableLiveData<String>()
    /**
     * Set from the payment state in setupPaymentOption: a numeric keyboard for MobileEligibility
     * and an email-style text variation for both VPA states.
     */
    val inputType = MutableLiveData<Int>()
    /**
     * 10 for a mobile number and 100 for a UPI ID, chosen by the same payment-state branch as
     * inputType.
     */
    val maxInputLength = MutableLiveData<Int>()
    val isReady = MutableLiveData<Boolean>()
    val optionImage = MutableLiveData<ImageDetails>()
    /**
     * The pay button's enabled state. It is reset to false at the start of setup, on every edit,
     * and by showError. Only a successful check or a locally valid number turns it back on.
     */
    val isButtonEnabled = MutableLiveData<Boolean>()
    /**
     * Exposed as verifyButtonEnabled. It is true when the typed text is worth verifying, for
     * example a valid phone number in the wallet flow or text containing '@' in the VPA flows.
     */
    val isClearVisible = MutableLiveData<Boolean>()
    /**
     * isVerifying, isVerified and isVerificationPending together describe one verify control. Each
     * branch that starts or ends a check sets all three, so the screen shows exactly one of
     * spinner, tick or verify button.
     */
    val isVerifying = MutableLiveData<Boolean>()
    val isVerified = MutableLiveData<Boolean>()
    val isVerificationPending = MutableLiveData<Boolean>()
    val isWalletFlow = MutableLiveData<Boolean>()
    /**
     * Typed Any because it holds either a color resource id or the configured primaryColor value
     * taken from the SDK config in updateSimAvailability.
     */
    val colorResource = MutableLiveData<Any>()
    /**
     * Despite the name, it also carries the success message from a passed check and the blue hint
     * text shown when SI params are present.
     */
    val errorMessage = MutableLiveData<String>()
    val textColor = MutableLiveData<Int>()
    val isSectionVisible = MutableLiveData<Boolean>()
    val isHintVisible = MutableLiveData<Boolean>()
    val phoneNumber = MutableLiveData<String>()
    var customNote = MutableLiveData<String>()
    /**
     * True only when the flow state is MobileEligibility, as set by updateMobileEligibilityFlag.
     * onMobileNumberChanged clears it, which stops updateSimAvailability from showing the SIM
     * section.
     */
    var isMobileEligibilityFlow = false
    var isPendingFlag = false
    /**
     * Set by verifyPhoneForOption and the EMI/BNPL result branches. It is reset to false whenever
     * eligibility is refused.
     */
    var isPhoneValid = false
    @JvmField
    var application: Application = application
    var paymentType: PaymentType? = null
    val isSiParamsAvailable = MutableLiveData<Boolean>()
    val isVpaError = MutableLiveData<Boolean>()
    val isValidNumberFlag = MutableLiveData<Boolean>()
    var vpaInput = MutableLiveData<String?>()
    var inputMaxLengthLive = MutableLiveData<Int>()
    val combinedInput = MutableLiveData<String>()
    /**
     * The text passed to the last onInputChanged call. appendToVpa uses it to rebuild the UPI ID,
     * and a UPI response uses it to re-verify when the user kept typing.
     */
    var previousInput: String? = null  // Store previous input
    /**
     * Full handle list copied from the UPIOption in setupPaymentOption. filteredUpiHandles is the
     * currently narrowed subset that filterUpiHandles replaces on each call.
     */
    var upiHandles = ArrayList<String>() // Store UPI options
    var filteredUpiHandles = arrayListOf<String>()
    /**
     * Recorded at the start of every verifyInput call, even for blank input. The UPI response
     * compares it with previousInput.
     */
    var lastVerifiedInput: String = ""
    var isVpaSuggestionVisible = MutableLiveData<Boolean>()
    var cursorPosition = MutableLiveData<Int>()
    var isPhoneMissingError = MutableLiveData<Boolean>()
    var paymentFlowState: PaymentFlowState? = null
    /**
     * False on the first onInputChanged call and true afterwards. verifyPhoneForOption calls the
     * eligibility API only when it is true; on the first input it decides locally from the cached
     * eligibility.
     */
    var hadPreviousInput = false
    val isVpaValid = MutableLiveData<Boolean>()

    var selectedOption: PaymentOption? = null
    var paymentOptions: ArrayList<PaymentOption>? = null

    // The same values under the names the wallet screen (WalletFragment) uses.
    val phoneInputText get() = phoneNumber
    val walletName get() = titleText
    val footerWalletName get() = headerText
    val phoneLabel get() = inputLabel
    val walletFooterVisibility get() = isWalletFlow
    val walletImage get() = optionImage
    val phoneInputType get() = inputType
    val paymentOptionSelected = MutableLiveData<Boolean>()
    val payButtonEnabled get() = isButtonEnabled
    /**
     * The names below are the same LiveData objects, not copies, so writing through either name
     * updates the same observer.
     */
    val verifyButtonEnabled get() = isClearVisible
    val verifyProgressVisibility get() = isVerifying
    val verifiedIconVisibility get() = isVerified
    val verifyButtonVisibility get() = isVerificationPending
    val phoneStrokeColor get() = colorResource
    val requestPhoneHint get() = isSectionVisible
    val verifiedText get() = errorMessage
    val verifiedTextColor get() = textColor
    val verifiedTextVisibility get() = isHintVisible
    val phoneTextWithCursor get() = combinedInput
    val phoneMaxLength get() = maxInputLength
    val consentVisibility get() = isSiParamsAvailable
    val siSummaryTitle get() = customNote
    val shakeVerifiedText get() = isVpaError
    val optionListVisibility get() = isVpaSuggestionVisible
    val phoneCursorPosition get() = cursorPosition
    val paymentOptionError get() = isPhoneMissingError
    val changeOfferEvent get() = offerAppliedEvent
    val errorDialogEvent get() = offerValidationEvent
    val optionTags get() = upiHandles
    val updatedOptionTags get() = filteredUpiHandles
    val paymentOption get() = selectedOption
    val hideKeyboard = MutableLiveData<Boolean>()
    val gpayMessageVisibility = MutableLiveData<Boolean>()
    val consentText = MutableLiveData<String?>()
    val consentTextColor = MutableLiveData<Int>()
    /**
     * isHintPending is cleared when a number comes back from the phone-hint picker.
     */
    var isHintRequested = false
    var isHintPending = false

    /**
     * Thin delegates that let the wallet screen call the shared logic under its own method names.
     */
    fun verifyPhoneNumber(input: String) = verifyInput(input)
    fun makePayment(phone: String, saveCard: Boolean) = submitPhoneNumber(phone, saveCard)
    fun onPhoneFocusChanged(hasFocus: Boolean) = updateSimAvailability(hasFocus)
    fun onOptionSelected(handle: String) = appendToVpa(handle)
    fun updatePhoneNumber(phone: String) = validateOffer(phone)

    /** A number picked in the phone-hint picker is entered as if typed. */
    fun onPhoneHintSelected(phone: String) {
        isHintPending = false
        phoneNumber.value = phone
        // Routes the picked number through the same flag reset and per-type validation as typed
        // text.
        onInputChanged(phone)
    }

    init {
        // The order matters. paymentType is derived from selectedOption, and paymentFlowState must
        // be read before updateMobileEligibilityFlag and setupPaymentOption, which both depend on
        // it.
        val paymentModel = mParam["paymentModel"] as PaymentModel
        selectedOption = paymentModel.getPaymentOption()
        // Hands the option to BaseViewModel, whose pendingOption is later read by validateOffer.
        setPaymentOption(paymentModel.getPaymentOption())
        paymentType = selectedOption?.getPaymentType()
        paymentFlowState = paymentModel.getPaymentFlowState()
        paymentOptions = paymentModel.getPaymentOptionList()
        updateMobileEligibilityFlag()
        selectedOption?.let { setupPaymentOption(it, paymentType, paymentFlowState?.paymentState) }
        updateSiParamsFlag()
    }

    /**
     * Applies an eligibility result for the type fixed at construction. A null status in the
     * wallet or UPI branch changes no verify flags. In the UPI branch, the trailing re-verify and
     * stroke-color reset still run.
     */
    override fun eligibilityDetails(apiResponse: ApiResponse) {
        when (paymentType) {
            PaymentType.WALLET -> {
                // Success shows the server's success message in green and enables payment.
                if (apiResponse.status == true) {
                    isVerificationPending.value = false
                    isVerifying.value = false
                    isVerified.value = true
                    isHintVisible.value = true
                    errorMessage.value = apiResponse.successMessage
                    textColor.value = R.color.payu_color_36b37e
                    isButtonEnabled.value = true
                    selectedOption?.bankCode?.let {
                        AnalyticsUtils.logVerify(application,"Verify",PaymentType.WALLET, it,true)
                    }
                } else if (apiResponse.status == false) {
                    // showError puts the control back into the "verify again" state in red and
                    // disables the pay button.
                    showError(apiResponse.errorMessage)
                    selectedOption?.bankCode?.let {
                        AnalyticsUtils.logVerify(application,"Verify",PaymentType.WALLET,
                            it,false)
                    }
                }
            }
            PaymentType.UPI -> {
                if (apiResponse.status == true) {
                    isVerificationPending.value = false
                    isVerifying.value = false
                    isVerified.value = true
                    isHintVisible.value = true
                    isVpaValid.value = true
                    errorMessage.value = apiResponse.successMessage
                    textColor.value = R.color.payu_color_36b37e
                    isButtonEnabled.value = true
                    AnalyticsUtils.logVerifyVpa(application, "Verify VPA", true)

                } else if (apiResponse.status == false) {
                    // With SI params present, a refused UPI ID keeps the error visible and flags
                    // isVpaError so the screen can shake the message. An empty server message
                    // falls back to the local invalid-UPI text.
                    if (Utils.getSIParams() != null) {
                        isVpaError.value = true
                        val message: String = apiResponse.errorMessage.ifEmpty { application.getString(R.string.payu_invalid_vpa) }
                        errorMessage.value = message
                        showError(message)
                        isHintVisible.value = true
                        isVerificationPending.value = true
                        isVerifying.value = false
                        isVerified.value = false
                        isButtonEnabled.value = false
                    } else {
                        showError(apiResponse.errorMessage)
                        AnalyticsUtils.logVerifyVpa(application, "Verify VPA", false)
                    }
                }
                // The check may finish after the user has edited the text. If the current text no
                // longer contains the checked text, it is verified again. For example, after
                // checking "a@x" while the field now reads "a@y", verifyInput("a@y") runs. "a@xy"
                // contains "a@x", so it is not rechecked.
                previousInput?.let {
                    if (!it.contains(lastVerifiedInput)) {
                        verifyInput(it)
                    }
                }
                // Runs whatever the status, resetting the section and stroke to the neutral color
                // once a UPI check ends.
                isSectionVisible.value = true
                colorResource.value = R.color.payu_color_338f9dbd
            }
            PaymentType.EMI -> {
                // A null or empty response list, or one without an EMIOption first, is not eligible.
                val emiOption = apiResponse.paymentOptionList?.firstOrNull() as? EMIOption
                if (emiOption?.isEligible == true) {
                    isHintVisible.value = false
                    isPhoneValid = true
                    isButtonEnabled.value = true
                    // The returned EMIOption replaces the selected one, so submitPhoneNumber later
                    // sends the option the server confirmed as eligible.
                    selectedOption = apiResponse.paymentOptionList?.get(0) as EMIOption
                } else {
                    isHintVisible.value = true
                    errorMessage.value = application.getString(R.string.payu_mobile_not_eligible_error)
                    isPhoneValid = false
                    isButtonEnabled.value = false
                    colorResource.value = R.color.design_default_color_error
                }
                isVerificationPending.value = false
                isVerifying.value = false

            }
            // A BNPL response with no BnplOption first, or with isEligible null, falls into
            // neither branch. Only the spinner and pending flags are cleared.
            PaymentType.BNPL -> {
                val bnplOption: BnplOption? = apiResponse.paymentOptionList?.firstOrNull() as? BnplOption
                if (bnplOption?.isEligible == true) {
                    isHintVisible.value = false
                    textColor.value = R.color.payu_color_36b37e
                    colorResource.value = R.color.one_payu_colorPrimary
                    isButtonEnabled.value = true
                    selectedOption?.bankCode?.let {
                        AnalyticsUtils.logVerify(application,"Verify",PaymentType.BNPL, it,true)
                    }
                } else if (bnplOption?.isEligible == false) {
                    isHintVisible.value = true
                    errorMessage.value = application.getString(R.string.payu_mobile_not_eligible_error)
                    isPhoneValid = false
                    isButtonEnabled.value = false
                    colorResource.value = R.color.payu_color_de350b
                    textColor.value = R.color.payu_color_de350b
                    selectedOption?.bankCode?.let {
                        AnalyticsUtils.logVerify(application,"Verify",PaymentType.BNPL,
                            it,false)
                    }
                }
                isVerificationPending.value = false
                isVerifying.value = false
            }
            else -> {}
        }
    }

    fun filterUpiHandles(query: String, previousInput: String): ArrayList<String> {
        val filteredList = arrayListOf<String>()
        val index = query.indexOfFirst { it == '@' }

        if (query.contains("@")) {
            val queryPart = query.substring(index)
            if (query.length >= previousInput.length && query.startsWith(previousInput)) {
                for (option in filteredUpiHandles) {
                    if (option.startsWith(queryPart)) {
                        filteredList.add(option)
                    }
                }
            } else {
                for (option in upiHandles) {

                    if (option.startsWith(queryPart)) {
                        filteredList.add(option)
                    }
                }
            }
        }
        // The shared list is replaced with the result, which is what lets the next extending query
        // narrow further instead of rescanning upiHandles.
        filteredUpiHandles.clear()
        filteredUpiHandles.addAll(filteredList)
        return filteredList
    }



    /**
     * Fills the display fields for the option type and then configures the input field for the
     * payment state. The pay button starts disabled. Option images arrive through a listener, so
     * optionImage may be set after this method returns.
     */
    fun setupPaymentOption(
        option: PaymentOption?,
        type: PaymentType?,
        state: PaymentState?
    ) {
        isButtonEnabled.value = false

        when (type) {
            PaymentType.WALLET -> {
                // Wallet, EMI and BNPL prefill the phone number already present in the SDK payment
                // params, which may be null.
                val phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                phoneNumber.value = phone
                titleText.value = option?.bankName
                headerText.value = option?.bankName
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(
                        option,
                        false,
                        R.drawable.payu_wallet
                    ), object : OnFetchImageListener {
                        override fun onImageGenerated(imageDetails: ImageDetails) {
                          optionImage.value = imageDetails
                        }
                    })
                customNote.value = Utils.getCustomeNoteDetails(
                    PaymentType.WALLET,
                    SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )
                // For the TWID bank code the verify control is hidden, and the pay button follows
                // whether the prefilled phone is valid. The value is null when no phone was
                // supplied.
                if (option?.otherParams != null && (option.otherParams as java.util.HashMap<*, *>)["bankCode"] == "TWID") {
                    isVerificationPending.value = false
                    isButtonEnabled.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone?.let {
                            Utils.isValidPhoneNumber(it) }

                }
            }

            PaymentType.UPI -> {
                if (option is UPIOption) {
                    // Both lists start as the full handle set, so the first filterUpiHandles call
                    // has candidates to narrow.
                    upiHandles.addAll(option.upiHandles)
                    filteredUpiHandles.addAll(option.upiHandles)
                    titleText.value = application.getString(R.string.payu_pay_by_upi_id)
                    headerText.value = ""
                    phoneNumber.value = ""
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(ImageParam(option, false,
                        R.drawable.payu_bhim_upi), object : OnFetchImageListener{
                        override fun onImageGenerated(imageDetails: ImageDetails) {
                           optionImage.value = imageDetails
                        }
                    })
                    customNote.value = Utils.getCustomeNoteDetails(PaymentType.UPI, SdkUiInitializer.apiLayer?.config?.customNoteDetails)
                } else {
                    // A UPI payment type without a UPIOption cannot be verified, so the screen
                    // shows the try-another-method error at once.
                    showError(application.getString(R.string.payu_please_try_another_payment))
                }
            }

            PaymentType.EMI -> {
                val phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                phoneNumber.value = phone
                titleText.value = option?.bankName
                headerText.value = option?.bankName
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(ImageParam(option, false, R.drawable.payu_emi_zest_money), object : OnFetchImageListener{
                    override fun onImageGenerated(imageDetails: ImageDetails) {
                        optionImage.value = imageDetails
                    }

                })

            }
            PaymentType.BNPL -> {
                val phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                phoneNumber.value = phone
                titleText.value = "ENTER CREDENTIAL"
                headerText.value = option?.bankName
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(ImageParam(option, false, R.drawable.payu_wallet), object : OnFetchImageListener{

                    override fun onImageGenerated(imageDetails: ImageDetails) {
                        optionImage.value = imageDetails
                    }
                })
                customNote.value = Utils.getCustomeNoteDetails(PaymentType.BNPL, SdkUiInitializer.apiLayer?.config?.customNoteDetails)
            }
             else -> {}
        }
        // Marks setup finished and clears any previous UPI ID input before the input field is
        // configured.
        isReady.value = true
        vpaInput.value = null
        isValidNumberFlag.value = false

        when (state) {
            PaymentState.MobileEligibility -> {
                inputType.value = (InputType.TYPE_CLASS_NUMBER)
                maxInputLength.value = (10)
                inputLabel.value = Utils.phoneNumberLabel(type)
                if (type == PaymentType.EMI) {
                    inputLabel.value = application.getString(R.string.payu_mobile_number_registered_with_bank,option?.bankName)
                }else {
                    inputLabel.value = application.getString(R.string.payu_phone_number)
                }
            }
            PaymentState.VPAEligibility -> {
                inputType.value = (InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                maxInputLength.value = (100)
                inputLabel.value = application.getString(R.string.payu_upi_id)
            }
            PaymentState.VpaAndMobileEligibility -> {
                inputType.value = (InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                maxInputLength.value = (100)
                inputLabel.value = application.getString(R.string.payu_upi_id_or_phone_number)
            }
             else -> {}
        }
    }

    /**
     * Checks the phone locally, then either asks the server or uses the cached eligibility. The
     * trimmed phone is stored on the option first, so an API call sends it. An invalid or empty
     * phone leaves the pay button disabled and changes no hint. On the first input
     * (hadPreviousInput false), isCardVisible decides: true enables payment with the primary
     * stroke, and false shows the not-eligible error.
     */
    fun verifyPhoneForOption(option: PaymentOption, phone: String, isCardVisible: Boolean) {
        isVerificationPending.value = false
        isButtonEnabled.value = false
        option.phoneNumber = phone.trim()
        isPhoneValid = phone.isNotEmpty() && Utils.isValidPhoneNumber(phone.trim())
        if (isPhoneValid) {
            if (hadPreviousInput) {
                isVerifying.value = true
                SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, this)
            } else {
                if (isCardVisible) {
                    isButtonEnabled.value = true
                    colorResource.value = R.color.one_payu_colorPrimary
                    isHintVisible.value = false
                } else {
                    isHintVisible.value = true
                    errorMessage.value = application.getString(R.string.payu_mobile_not_eligible_error)
                    isPhoneValid = false
                    isButtonEnabled.value = false
                    colorResource.value = R.color.design_default_color_error
                }
            }
            isSectionVisible.value = true
        }
    }

    fun appendToVpa(suggestion: String) {
        // Keeps the part before '@' and appends the chosen handle
        val currentVpa = previousInput?.let { it.subSequence(0, it.indexOf('@')) }
        combinedInput.value = "$currentVpa$suggestion"

    }

    /**
     * Rejects rapid repeat taps through MultipleClickHandler. It then stores the trimmed input on
     * the selected option in the form its type needs and passes a payment model built from it to
     * updatePaymentState, with a toolbar showing the option's additional charge.
     */
    fun submitPhoneNumber(phone: String, saveCard: Boolean) {
        if (!MultipleClickHandler.isSafeOnClickListener()) {
            return
        }
        val enteredPhoneNumber = phone.trim()

        if (selectedOption != null) {
            when (paymentType) {
                PaymentType.WALLET -> {
                        val walletOption = selectedOption as WalletOption
                        walletOption.phoneNumber = enteredPhoneNumber
                        SdkUiInitializer.apiLayer?.updatePaymentState(
                            Utils.getPaymentModel(walletOption, paymentFlowState),
                            ViewUtils.getToolbar(
                                application,
                                walletOption.additionalCharge
                            )
                        )
                    }
                PaymentType.UPI -> {
                    // Input containing '@' is sent as a UPI ID. Anything else is treated as a
                    // phone number and sent with bankCode "TEZOMNI" and pg "UPI" in otherParams.
                    if (selectedOption is UPIOption) {
                        (selectedOption as UPIOption).shouldSaveCard = saveCard
                        if (phone.contains('@')) {
                            (selectedOption as UPIOption).vpa = enteredPhoneNumber
                        } else {
                            val otherParams = hashMapOf<String,String>()
                            otherParams["bankCode"] = "TEZOMNI"
                            otherParams["pg"] = "UPI"
                            (selectedOption as UPIOption).phoneNumber = enteredPhoneNumber
                            (selectedOption as UPIOption).otherParams = otherParams
                        }
                        SdkUiInitializer.apiLayer?.updatePaymentState(
                            Utils.getPaymentModel(selectedOption as UPIOption, paymentFlowState),
                            ViewUtils.getToolbar(
                                application, (selectedOption as UPIOption).additionalCharge
                            )
                        )
                    } else {
                        showError(application.getString(R.string.payu_please_try_another_payment))
                    }
                }
                PaymentType.EMI -> {
                    val emiOption = selectedOption as EMIOption
                    emiOption.phoneNumber = enteredPhoneNumber
                    SdkUiInitializer.apiLayer?.updatePaymentState(
                        Utils.getPaymentModel(emiOption, paymentFlowState),
                        ViewUtils.getToolbar(application, emiOption.additionalCharge)
                    )
                }
                PaymentType.BNPL -> {
                    (selectedOption)?.phoneNumber = enteredPhoneNumber
                    selectedOption?.let {
                        // For BNPL, the state is updated only when a payment model can be built
                        // from the option.
                        Utils.getPaymentModel(it, paymentFlowState)?.let { paymentModel ->
                            SdkUiInitializer.apiLayer?.updatePaymentState(
                                paymentModel, ViewUtils.getToolbar(application, selectedOption?.additionalCharge)
                            )
                        }
                    }
                }
                else -> {}
            }
        } else {
            // Without a selected option nothing is submitted; the screen is told to show its
            // missing-option error instead.
            isPhoneMissingError.value = true
        }
    }

    /**
     * Called on focus changes of the phone field. On focus gain, the SIM-based section shows only
     * when the device supports a SIM and the flow is mobile eligibility, and the stroke uses the
     * configured primary color or the default one when none is set. On focus loss, the section is
     * shown with a neutral stroke.
     */
    fun updateSimAvailability(status: Boolean) {
        if (status) {
            val simSupport = ViewUtils.isSimSupport(application)
            if (simSupport && isMobileEligibilityFlow) {
                isSectionVisible.value = simSupport
                isWalletFlow.value = paymentType == PaymentType.WALLET
            } else {
                isSectionVisible.value = false
            }
            if (SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()) {
                colorResource.value = R.color.one_payu_colorPrimary
            } else {
                colorResource.value = SdkUiInitializer.apiLayer?.config?.primaryColor
            }
        } else {
            isSectionVisible.value = true
            colorResource.value = R.color.payu_color_338f9dbd
        }

    }

    /**
     * Shared failure state used by the eligibility result, verifyInput and setup. It shows the
     * message in red, colors the stroke red, hides the tick and spinner, brings back the verify
     * control, and disables payment.
     */
    fun showError(message: String) {
        isVerificationPending.value = true
        isVerifying.value = false
        isVerified.value = false
        isButtonEnabled.value = false
        isHintVisible.value = true
        errorMessage.value = message
        textColor.value = R.color.payu_color_de350b
        colorResource.value = R.color.payu_color_de350b
    }

    fun onVpaTextChanged(query: String, previousQuery: String) {
        val index = query.indexOfFirst { it == '@' }

        if (query.contains("@")) {
            val filterUpiHandles = filterUpiHandles(query, previousQuery)
            isVpaSuggestionVisible.value = filterUpiHandles.size > 0
            if (filterUpiHandles.contains(query.subSequence(index, query.length).toString())) {
                verifyInput(query)
                if (query.subSequence(0, query.length - 1).toString() == previousQuery || query.startsWith(previousQuery)) {
                    cursorPosition.value = query.length
                }

            }
        }
    }

    /**
     * Entry point for every edit. It first drops verification and payment back to the unverified
     * state, then applies rules per payment state and type.
     */
    fun onInputChanged(text: String) {

        // Clears the SDK-wide flag marking that a payment option is selected, since the input it
        // was based on has changed.
        InternalConfig.paymentOptionSelected = false
        isVerified.value = false
        isVerificationPending.value = true
        isButtonEnabled.value = false
        isHintVisible.value = false
        // Must be computed before previousInput is overwritten, so it is false only on the very
        // first call.
        hadPreviousInput = previousInput != null
        previousInput = text
        when (paymentFlowState?.paymentState) {
            PaymentState.MobileEligibility -> {
                when (paymentType) {
                    PaymentType.WALLET -> {
                        isClearVisible.value = Utils.isValidPhoneNumber(text)
                    }
                    // A UPI option in mobile-eligibility mode accepts a phone number. A valid one
                    // enables payment directly without a server check, and the clear/verify
                    // control follows phone validity.
                    PaymentType.UPI -> {
                        isVerificationPending.value = false
                        if (text.trim().isNotEmpty()) {
                            vpaInput.value = ""
                            isVerificationPending.value = false
                            isClearVisible.value = !text.contains('@')
                            isValidNumberFlag.value =
                                !text.contains('@') && Utils.isValidNumber(text)
                            isVpaSuggestionVisible.value = false
                            if (Utils.isValidPhoneNumber(text)) {
                                isButtonEnabled.value = true
                                isVpaValid.value = true
                            }
                        } else {
                            isValidNumberFlag.value = false
                        }
                        isVpaSuggestionVisible.value = false
                        isClearVisible.value = Utils.isValidPhoneNumber(text)
                    }
                    PaymentType.EMI -> {
                        var emiOption: EMIOption? = null
                        // EMI validation uses the first entry of the full option list rather than
                        // selectedOption, and passes that entry's isEligible as the local decision
                        // for a first input.
                        if (paymentOptions?.get(0) is EMIOption) {
                            emiOption = paymentOptions?.get(0) as EMIOption?
                        }
                        emiOption?.let {
                            verifyPhoneForOption(it, text, it.isEligible)
                        }
                    }
                    PaymentType.BNPL -> {
                        var bnplOption: BnplOption? = null
                        if (selectedOption is BnplOption) {
                            bnplOption = selectedOption as BnplOption?
                        }
                        bnplOption?.let {
                            // A BNPL option whose isEligible is null is not checked at all.
                            it.isEligible?.let { it1 -> verifyPhoneForOption(it, text, it1) }
                        }
                    }
                    else -> {}
                }
            }
            PaymentState.VPAEligibility -> {
                // With SI params present, the screen shows the blue supported-UPI hint instead of
                // an error, and payment stays disabled until a server check succeeds.
                if (Utils.getSIParams() != null) {
                    isClearVisible.value = text.trim().isNotEmpty()
                    errorMessage.value = application.getString(R.string.payu_vpa_supported_text)
                    isHintVisible.value = true
                    textColor.value = R.color.payu_color_0065ff
                    isVpaSuggestionVisible.value = text.contains('@')
                } else {
                    isVerificationPending.value = false
                    if (text.trim().isNotEmpty()) {
                        vpaInput.value = ""
                        isVerificationPending.value = text.contains('@')
                        isClearVisible.value = text.contains('@')
                        isValidNumberFlag.value = false
                        isVpaSuggestionVisible.value = text.contains('@')
                    } else {
                        isValidNumberFlag.value = false
                    }
                    isVpaSuggestionVisible.value = text.contains('@')
                    isClearVisible.value = text.trim().isNotEmpty()
                }
            }
            PaymentState.VpaAndMobileEligibility -> {
                if (Utils.getSIParams() != null) {
                    isClearVisible.value = text.trim().isNotEmpty()
                    errorMessage.value = application.getString(R.string.payu_vpa_supported_text)
                    isHintVisible.value = true
                    textColor.value = R.color.payu_color_0065ff
                    isVpaSuggestionVisible.value = text.contains('@')
                } else {
                    // A valid phone number enables payment directly, as in the mobile-eligibility
                    // UPI branch. Text with '@' needs the verify step first.
                    isVerificationPending.value = false
                    if (text.trim().isNotEmpty()) {
                        vpaInput.value = ""
                        isVerificationPending.value = text.contains('@')
                        isClearVisible.value = text.contains('@')
                        isValidNumberFlag.value =
                            !text.contains('@') && Utils.isValidNumber(text)
                        isVpaSuggestionVisible.value = text.contains('@')
                        if (Utils.isValidPhoneNumber(text)) {
                            isButtonEnabled.value = true
                            isVpaValid.value = true
                        }
                    } else {
                        isValidNumberFlag.value = false
                    }
                    isVpaSuggestionVisible.value = text.contains('@')
                    isClearVisible.value = text.trim().isNotEmpty()
                }
            }
            // In plain mobile mode there is no server check: the pay button simply follows phone
            // validity.
            PaymentState.Mobile -> {
                isVerificationPending.value = false
                isButtonEnabled.value = Utils.isValidPhoneNumber(text)
            }
             else -> {}
        }
    }

    fun updateMobileEligibilityFlag() {
        isMobileEligibilityFlow = paymentFlowState?.paymentState == PaymentState.MobileEligibility
    }

    /**
     * Trims the number and keeps its first 10 characters before verifying, so "12345678901" is
     * checked as "1234567890". Clearing isMobileEligibilityFlow stops the SIM section from
     * reappearing on focus.
     */
    fun onMobileNumberChanged(phone: String) {
        isMobileEligibilityFlow = false
        phoneNumber.value = phone.trim().take(10)
        verifyInput(phoneNumber.value!!)
    }

    fun updateSiParamsFlag() {
        isSiParamsAvailable.value = Utils.getSIParams() != null
    }

    /**
     * Validates an offer for the pending option from BaseViewModel, shows the progress bar and
     * waits for the result through this object. The auth code is the option's bankCode, unless its
     * category mentions VPAEligibility and the phone is a valid number. In that case it is a fixed
     * wallet name with spaces removed, lowercased with Locale.ROOT so the device locale cannot
     * change the letters. Nothing is sent when the payment type maps to no offer category.
     */
    fun validateOffer(phone: String) {
        if (!isClickAllowed()) return
        if (pendingOption != null) {
            showProgressBar.value = Event(true)
            val offerKey = Utils.getValueFromPaymentOption(
                "bankCode",
                pendingOption?.otherParams as? HashMap<*, *>
            ).toString()
            var authCode: String? = offerKey
            if (((pendingOption?.category?:"")
                    .contains(
                        "VPAEligibility"
                    )) && Utils.isValidNumber(phone)
            ) {
                authCode =
                    "Google Pay".replace(" ", "").lowercase(
                        Locale.ROOT
                    )
            }
            val cat =
                Utils.getCategoryForOffer((pendingOption)?.paymentType?.name)
            cat?.let {
                SdkUiInitializer.apiLayer?.validateOfferDetails(
                    it,
                    null,
                    authCode,
                    null,
                    offerTimeout,
                    this
                )
            }
        }
    }

    /**
     * Starts a server check for wallet, UPI or BNPL input. EMI goes through verifyPhoneForOption
     * instead and falls through here. lastVerifiedInput is recorded before the blank-input return,
     * so a later UPI response compares against the newest request.
     */
    fun verifyInput(input: String) {
        lastVerifiedInput = input
        isVpaSuggestionVisible.value = false
        val trimmedInput = input.trim()
        if (trimmedInput.isEmpty()) {
            return
        }
        when (paymentType) {
            PaymentType.WALLET -> {
                // Wallets with bankCode TWID skip the check. For other wallets, the trimmed phone
                // is stored on the option and then sent.
                if ((selectedOption?.otherParams as java.util.HashMap<*, *>)["bankCode"] != "TWID") {
                    isVerifying.value = true
                    isVerificationPending.value = false
                    val walletOption = selectedOption as WalletOption
                    walletOption.phoneNumber = trimmedInput
                    SdkUiInitializer.apiLayer?.verifyEligibilityAPI(walletOption, this)
                }
            }
            PaymentType.UPI -> {
                // Malformed UPI IDs fail locally with the invalid-UPI error and are logged as a
                // failed verify, without calling the server.
                if (Utils.isValidVPA(trimmedInput)) {
                    isVerifying.value = true
                    isVerificationPending.value = false
                    if (selectedOption is UPIOption) {
                        (selectedOption as UPIOption).vpa = trimmedInput
                        SdkUiInitializer.apiLayer?.verifyEligibilityAPI(selectedOption as UPIOption, this)
                    } else {
                        showError(
                            application.getString(R.string.payu_please_try_another_payment)
                        )
                    }
                } else {
                    showError(
                        application.getString(R.string.payu_invalid_vpa)
                    )
                    AnalyticsUtils.logVerifyVpa(application, "Verify VPA", false)
                }
            }
            // BNPL input has no local format check; the trimmed text goes straight to the
            // eligibility API.
            PaymentType.BNPL -> {
                isVerifying.value = true
                isVerificationPending.value = false
                selectedOption?.phoneNumber = trimmedInput

                selectedOption?.let {
                    SdkUiInitializer.apiLayer?.verifyEligibilityAPI(it,
                        this)
                }
            }
             else -> {}
        }
    }

}
