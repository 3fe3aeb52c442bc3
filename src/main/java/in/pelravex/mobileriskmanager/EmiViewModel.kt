/*
 * Backs an EMI card-payment screen: it keeps the card number, expiry, CVV and mobile field state,
 * asks the SDK's API layer for card BIN details and EMI calculations, and publishes the results
 * through MutableLiveData fields that a view observes. Input and focus handlers store the raw text
 * and run a validator, which sets a private flag. Each validator then calls updateSubmitEnabled,
 * which combines those flags according to the current PaymentState. Choosing a tenure goes through
 * onEmiSelected, which stores the option, writes offer and interest data into the shared
 * InternalConfig object and refreshes the summary and amount data. The listener callbacks
 * onCardBinInfo and onEmiCalculated are invoked by the API layer and feed their results back into
 * the same flags and LiveData; onEmiCalculated also clears the progress flag that calculateEmi
 * sets.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.base.models.calculateEmi.EmiDetails
import com.payu.base.models.calculateEmi.EmiOfferInfo
import com.payu.base.models.calculateEmi.NceDiscount
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.viewmodel.Event

/**
 * mParam may carry an "emiList" whose elements must be EMIOption instances and a "paymentState".
 * Both are read once in init and are not re-read later.
 */
open class EmiViewModel(appplication:Application,mParam: Map<String, Any?>?):BaseViewModel(appplication),OnCardBinInfoListener,EmiCalculationListener{
    /**
     * Set only through setCardNumber and separate from cardNumberInput. It is used as the format
     * argument of the fee summary and is checked for the AMEX name in showCvvTooltip.
     */
    private var cardNumber :String ?= null
    /**
     * Affects only the fallback branch of updateSubmitEnabled, where the mobile number is the only
     * field required besides the tenure.
     */
    var isMobileRequired = false
    /**
     * Holds the card BIN info between callbacks. onCardBinInfo creates an empty EMIOption when
     * this is null, and onEmiSelected replaces it after copying its cardBinInfo onto the new
     * option.
     */
    protected var selectedEmiOption: EMIOption?= null
    protected var isCardNumberValid = false
    /**
     * The last six-digit prefix sent for lookup. updateCardBin skips the API call while the prefix
     * is unchanged, so digits typed after the sixth do not send repeated requests.
     */
    protected var lastBin: String? = null
    protected var isExpiryValid = false
    private var isExpiryFocused = false
    /**
     * When true, updateSubmitEnabled ignores PaymentState and requires card, CVV, expiry and
     * tenure together.
     */
    protected var isQuickPayFlow = false
    protected var isCvvValid = false
    protected var isCvvFocused = false
    /**
     * Set to true only in onEmiSelected. Every branch of updateSubmitEnabled requires it, and
     * onEmiCalculated refreshes the selected tenure's labels only once it is set.
     */
    private var isEmiSelected = false
    private var emiOptions: ArrayList<PaymentOption>? = null
    protected var isCardNumberFocused = false
    protected var isMobileValid = false
    /**
     * Null means no BIN restriction and an empty list means no card is accepted;
     * evaluateSupportedBins applies both rules.
     */
    private var supportedBins: ArrayList<String>? = null
    /**
     * Filled in init with clone() results of the emiList entries. onEmiCalculated updates these
     * objects, not the ones in emiList.
     */
    var paymentOptions = ArrayList<PaymentOption>()
        private set

    val emiOptionsData = MutableLiveData<ArrayList<PaymentOption>>()
    val selectedOptionData = MutableLiveData<EMIOption>()
    val emiEligibleData = MutableLiveData<Boolean>()
    val emiEnabledData = MutableLiveData<Boolean>()
    val tenureLabelData = MutableLiveData<String>()
    val cardInfoData = MutableLiveData<String>()
    val bankCodeData = MutableLiveData<String>()
    val isOfferAvailableData = MutableLiveData<Boolean>()
    protected val additionalChargeData = MutableLiveData<Double?>()
    protected val gstData = MutableLiveData<Pair<Double?, Double?>>()
    val emiAmountLabelData = MutableLiveData<String>()
    val interestLabelData = MutableLiveData<String>()
    val isSelectionValidData = MutableLiveData<Boolean>()
    val isOptionSelectedData = MutableLiveData<Boolean>()
    val tenureTextData = MutableLiveData<String>()
    private val selectedOptionLiveData = MutableLiveData<EMIOption>()
    val iconResData = MutableLiveData<Int>()
    val isChangedData = MutableLiveData<Boolean>()
    var expiryMonth: String = ""
    var expiryYear: String = ""
    val application: Application = appplication
    val expiryErrorData = MutableLiveData<String?>()
    val cardSchemeData = MutableLiveData<CardScheme?>()
    val expiryFocusData = MutableLiveData<Boolean?>()
    val isExpiryValidData = MutableLiveData<Boolean>()
    val cardNumberErrorData = MutableLiveData<String?>()
    /**
     * Starts false, so submit stays disabled until a validator has run updateSubmitEnabled.
     */
    val isSubmitEnabledData = MutableLiveData<Boolean?>(false)
    /**
     * When true, this satisfies both isCvvValidOrSaved and isCardNumberFlowValid without any typed
     * CVV or expiry.
     */
    val isCvvLiveValid = MutableLiveData<Boolean?>()
    val isCardNumberFocusData = MutableLiveData<Boolean>()
    val isCvvValidData = MutableLiveData<Boolean>()
    val isCvvFocusData = MutableLiveData<Boolean?>()
    val cvvErrorData = MutableLiveData<String?>()
    val isCardNumberValidData = MutableLiveData<Boolean>()
    /**
     * Defaults to true, so a card passes until evaluateSupportedBins rejects its six-digit prefix.
     */
    protected var isCardSupportedForEmi = true
    /**
     * Without the JvmName, the generated property setter would have the same JVM signature as the
     * public setEmiCalculationDone method below and would clash with it.
     */
    @set:JvmName("assignEmiCalculationDone")
    protected var isEmiCalculationDone = true
    /**
     * Removed from the card input before the BIN lookup and the format, length and Luhn checks.
     */
    protected val blankSeparator = " "
    val cardNumberDisplayData = MutableLiveData<String>()
    val isSavedCardData = MutableLiveData<Boolean>()
    val mobileErrorData = MutableLiveData<String?>()
    val mobileColorData = MutableLiveData<Int>()
    val isCvvVisibleData = MutableLiveData<Boolean>()
    val expiryLabelData = MutableLiveData<String>()
    val isFormReadyData = MutableLiveData<Boolean>()
    val isNextEnabledData = MutableLiveData<Boolean>()
    val imageDetailsData = MutableLiveData<ImageDetails?>()
    val bankImageTextData = MutableLiveData<String>()
    val isEmiNotSelectedData = MutableLiveData<Boolean>()
    val isCardVisibleData = MutableLiveData<Boolean>()
    val isAutoApplyData = MutableLiveData<Boolean>()
    val tooltipTitleData = MutableLiveData<String>()
    val tenureErrorData = MutableLiveData<Int>()
    val summaryData = MutableLiveData<String?>()
    val feeMessageData = MutableLiveData<String?>()
    val discountData = MutableLiveData<Double?>()
    val emiRequestData = MutableLiveData<CalculateEmiRequest>()
    val paymentModeData = MutableLiveData<String>()
    val isNceEnabledData = MutableLiveData<Boolean>()
    val isNceDisplayedData = MutableLiveData<Boolean>()
    val offerMessageData = MutableLiveData<String>()
    val amountChangedData = MutableLiveData<Boolean>()
    val expiryTooltipData = MutableLiveData<ToolTipModel>()
    val cvvTooltipData = MutableLiveData<ToolTipModel>()
    val isTooltipShownData = MutableLiveData<Boolean>()
    val isNoCostData = MutableLiveData<Boolean>()
    val cashbackTextData = MutableLiveData<String?>()

    val isQuickPayData = MutableLiveData<Boolean>()
    val isNudgeHiddenData = MutableLiveData<Boolean>()
    val isNudgeVisibleData = MutableLiveData<Boolean>()
    val offerColorData = MutableLiveData<Int>()


    val selectedBankCodesSource: ArrayList<PaymentOption>?
        get() = emiList

    protected var emiList: ArrayList<PaymentOption>? = null
    var paymentState: PaymentState? = null

    /**
     * The raw field texts are kept here, so the validators can re-run on a focus change without
     * the view passing the text again.
     */
    protected var cardNumberInput = ""
    private var expiryInput = ""
    protected var cvvInput = ""


    init {
        // Extract and initialize parameters
        if (mParam?.get("emiList")!=null){
            // This is an unchecked cast; the forEach below also casts each element to EMIOption
            // and throws if an element is another PaymentOption type.
            emiList = mParam["emiList"] as ArrayList<PaymentOption>
        }
        emiList?.forEach { option ->
            paymentOptions.add((option as EMIOption).clone() as EMIOption)
        }

        if (mParam?.get("paymentState")!=null){
            paymentState = mParam["paymentState"] as PaymentState
        }
        // Quick-pay availability comes only from global SDK configuration, not from mParam.
        initQuickPay()
    }

    /**
     * Returns the "bankCode" entry of each option's otherParams in list order, keeping duplicates.
     * Options whose otherParams is not a HashMap, or has no code, are skipped. By default it reads
     * emiList, so the result is empty when no list was passed in.
     */
    protected fun collectBankCodes(
        emiList: ArrayList<PaymentOption>? = this.emiList
    ): ArrayList<String> {

        val bankCodes = ArrayList<String>()

        emiList?.forEach { option ->
            val params = option.otherParams

            // Only a HashMap is indexed here; any other map type is skipped.
            if (params !is HashMap<*, *>) return@forEach

            val bankCode = params["bankCode"] as String? ?: return@forEach
            bankCodes.add(bankCode)
        }

        return bankCodes
    }


    /**
     * Called when CVV field focus changes.
     *
     * Handles validation and UI state for CVV input.
     */
    fun onCvvFocusChanged(hasFocus: Boolean) {

        // On focus gain, validateCvv runs while isCvvFocused is still false, so it takes its
        // unfocused branch and clears cvvErrorData. The focus highlight below is then shown.
        if (hasFocus) {
            validateCvv()
            isCvvFocused = true

            if (cvvErrorData.value == null) {
                isCvvFocusData.value = true
            }
        } else {
            // The flag is cleared before validating, so validateCvv clears the error first and the
            // blur result then decides whether the error text is shown.
            isCvvFocused = false
            validateCvv()

            if (isCvvValid) {
                cvvErrorData.value = null
            } else {
                cvvErrorData.value = application.getString(AppResources.string.payu_cvv_error)
            }
        }
    }

    fun validateMobile(hasFocus: Boolean, text: String) {

        // Empty text counts as invalid without calling the phone-number check.
        isMobileValid = when (text.length) {
            0 -> false
            else -> Utils.isValidPhoneNumber(text)
        }

        // While the field is focused, any error is hidden and the primary color is shown; the
        // validity result becomes visible only on blur.
        if (hasFocus) {
            mobileErrorData.value = null
            mobileColorData.value =
                AppResources.color.one_payu_colorPrimary
        } else {
            if (isMobileValid) {
                mobileColorData.value =
                    AppResources.color.payu_color_338f9dbd
            } else {
                mobileErrorData.value = application.getString(
                    AppResources.string.payu_invalid_mobile_number
                )
                mobileColorData.value =
                    AppResources.color.payu_color_de350b
            }
        }
    }


    /**
     * Runs inside InternalConfig.apply, so unqualified names such as selectedOfferInfo and
     * emiOfferInfo are InternalConfig properties. Until the local val of the same name is declared
     * further down, interestCharged is InternalConfig's property too.
     */
    private fun updateOfferAmounts(emiOption: EMIOption) {

        InternalConfig.apply {

            // Update cashback text
            selectedOfferInfo?.totalCashbackDiscount?.let {
                // A cashback of exactly zero is treated the same as having no offer, and the
                // cashback text is cleared.
                if (it != 0.0) {
                    val formattedCashback = Utils.formatAmount(
                        String.format("%.2f", selectedOfferInfo?.totalCashbackDiscount)
                    )

                    cashbackTextData.value = application.getString(
                        AppResources.string.payu_cashback_info_text,
                        formattedCashback
                    )
                } else {
                    cashbackTextData.value = null
                }
            } ?: run {
                cashbackTextData.value = null
            }

            // Build offer discount
            val instantDiscount =
                selectedOfferInfo?.totalInstantDiscount ?: 0.0

            val cashbackDiscount =
                selectedOfferInfo?.totalCashbackDiscount ?: 0.0

            // The offer's instant and cashback totals are packed into an NceDiscount, which is
            // stored as the offer discount of the new EmiOfferInfo.
            val nceDiscount = NceDiscount().apply {
                cashback = cashbackDiscount
                instant = instantDiscount
            }

            val offerInfo = EmiOfferInfo().apply {
                offerDiscount = nceDiscount
            }

            // Calculate total payable amount
            val originalAmount =
                SdkUiInitializer.getApiLayer()
                    ?.payUPaymentParams
                    ?.amount
                    ?.toDouble()

            // This is null when the payment params or their amount are unavailable, and the total
            // below then becomes 0.0.
            val discountedAmount =
                originalAmount?.minus(instantDiscount)

            // Uses InternalConfig.interestCharged, so callers must set it first. For example,
            // amount 10000 minus instant 500 plus interest 300 gives 9800.0.
            offerInfo.totalPayableAmount =
                discountedAmount?.plus(interestCharged ?: 0.0) ?: 0.0

            // Save current offer info
            emiOfferInfo = offerInfo

            // Update interest label
            val interestCharged = String.format(
                "%.2f",
                emiOption.interestCharged
            )

            interestLabelData.value = application.getString(
                AppResources.string.payu_applicable_interest_rupees,
                interestCharged,
                emiOption.interestRate.toString()
            )

            // Update EMI amount label
            val emiValue = String.format(
                "%.2f",
                emiOption.emiValue
            )

            val formattedEmi = Utils.formatAmount(emiValue)

            emiAmountLabelData.value = application.getString(
                AppResources.string.payu_pay_emi_amount,
                formattedEmi,
                emiOption.months.toString()
            )
            // Clears the no-cost flag, summary and fee message; onEmiSelected and onEmiCalculated
            // call updateSummary afterwards to fill them again.
            isNoCostData.value = false
            summaryData.value = null
            feeMessageData.value = null

        }
    }

    fun setCardNumber(cardNumber: String?) {
        this.cardNumber = cardNumber
    }

    fun onExpiryFocusChanged(hasFocus: Boolean) {

        if (hasFocus) {
            validateExpiryField()
            isExpiryFocused = true

            if (expiryErrorData.value == null) {
                expiryFocusData.value = true
            }
        } else {
            isExpiryFocused = false
            validateExpiryField()

            if (isExpiryValid) {
                expiryErrorData.value = null
            } else {
                expiryErrorData.value = application.getString(
                    AppResources.string.payu_invalid_expiry
                )
            }
        }
    }

    /**
     * Publishes the chosen option and rebuilds the summary, cashback and fee texts from its
     * discounts, then updates discountData through updateAmountData.
     */
    fun updateSummary(emiOption: EMIOption) {
        selectedOptionData.value = emiOption

        // NCE and offer discounts are added together. For example, NCE instant 1000 plus offer
        // instant 500 on an amount of 20000 gives a final price of 18500.00 in the summary.
        val instantDiscount =
            (emiOption.nceDiscount?.instant ?: 0.0) +
                    (emiOption.offerDiscount?.instant ?: 0.0)

        val cashbackDiscount =
            (emiOption.nceDiscount?.cashback ?: 0.0) +
                    (emiOption.offerDiscount?.cashback ?: 0.0)

        // A total payable of 0.0 is treated as "not calculated yet", and the existing summary text
        // is left unchanged.
        if (emiOption.totalPayableAmount != 0.0) {
            val total = String.format("%.2f", emiOption.totalPayableAmount)
            val interest = String.format("%.2f", emiOption.interestCharged)
            val finalPrice = String.format(
                "%.2f",
                SdkUiInitializer
                    .getApiLayer()
                    ?.payUPaymentParams
                    ?.amount
                    ?.toDoubleOrNull()
                    ?.minus(instantDiscount)
            )

            summaryData.value =
                application.getString(
                    AppResources.string.payu_emi_summary,
                    Utils.formatAmount(finalPrice),
                    Utils.formatAmount(interest),
                    Utils.formatAmount(total)
                )
        }

        if (cashbackDiscount > 0) {
            val cashback = String.format("%.2f", cashbackDiscount)

            cashbackTextData.value =
                application.getString(
                    AppResources.string.payu_cashback_info_text,
                    Utils.formatAmount(cashback)
                )
        } else {
            cashbackTextData.value = null
        }

        // The option's processing fee text is followed by a second sentence formatted with
        // cardNumber; without a fee text, the message is cleared.
        emiOption.processingFeeMessage?.let {
            feeMessageData.value =
                "$it ${
                    application.getString(
                        AppResources.string.payu_emi_fee_summary,
                        cardNumber
                    )
                }"
        } ?: run {
            feeMessageData.value = null
        }

        updateAmountData(emiOption)

    }

    /**
     * Marks the form as changed, then validates and publishes the expiry validity;
     * validateExpiryField also refreshes the submit state.
     */
    fun onExpiryInput(value: String) {
        expiryInput = value
        isChangedData.value = true

        validateExpiryField()
        isExpiryValidData.value = isExpiryValid
    }

    /**
     * On focus gain, the BIN and validity are recomputed first, so the highlight is shown only
     * when that pass set no card error.
     */
    fun onCardNumberFocusChanged(hasFocus: Boolean) {

        if (hasFocus) {
            isCardNumberFocused = true
            updateCardBin()

            if (cardNumberErrorData.value == null) {
                isCardNumberFocusData.value = true
            }
        } else {
            isCardNumberFocusData.value = false
            isCardNumberFocused = false

            validateCardNumber()

            if (!isCardNumberValid) {
                validateCardNumber()
            }
        }
    }

    fun showOptionSelected() {
        isOptionSelectedData.value = true
    }


    /**
     * updateCardBin recomputes isCardNumberValid through updateCardState, and isEmiNotSelectedData
     * takes that result.
     */
    fun onCardNumberInput(value: String) {
        cardNumberInput = value
        isChangedData.value = true

        updateCardBin()

        isEmiNotSelectedData.value = isCardNumberValid
    }

    /**
     * Lets callers mark a calculation as pending, which blocks submit; onEmiCalculated sets it
     * back to true.
     */
    fun setEmiCalculationDone(isEmiCalculationDone: Boolean) {
        this.isEmiCalculationDone = isEmiCalculationDone
    }

    /**
     * Shows the error for every invalid field, whatever the focus state; the card error still goes
     * through validateCardNumber and its guards.
     */
    fun showValidationErrors() {
        if (!isCardNumberValid) validateCardNumber()
        if (!isExpiryValid) expiryErrorData.value = application.getString(
            AppResources.string.payu_invalid_expiry
        )
        if (!isCvvValid) cvvErrorData.value = application.getString(
            AppResources.string.payu_cvv_error
        )
    }

    fun onCvvInput(value: String) {
        cvvInput = value
        isChangedData.value = true

        validateCvv()
        isCvvValidData.value = isCvvValid
    }

    /**
     * With no selected offer, the message becomes null and the color is left as it was. With an
     * offer, auto-applied offers show the applied text and one color, and other offers clear the
     * text and use another color.
     */
    fun updateCashbackOffer(isAutoApplied: Boolean) {

        offerMessageData.value = InternalConfig.selectedOfferInfo?.let {
            if (isAutoApplied) {
                offerColorData.value =
                    AppResources.color.payu_color_36b37e

                application.getString(
                    AppResources.string.payu_offer_applied
                )
            } else {
                offerColorData.value =
                    AppResources.color.payu_color_808080

                null
            }
        }
    }


    /**
     * Returns early unless the base class allows validation, and then requires tenure eligibility
     * and a valid card number. The payment-option flag and offerValidationEvent are set even for a
     * null offerCode, but the API request is sent only for a non-null code.
     */
    fun validateOffer(offerCode: String?) {

        if (!isOfferValidationAllowed()) return

        // The bank code comes from the selected option and may be null, for example when only BIN
        // info has arrived and no tenure has been picked.
        val bankCode = Utils.getValueFromPaymentOption(
            "bankCode",
            selectedEmiOption?.otherParams as? HashMap<*, *>
        ) as String?

        if (isEmiEligible() && isCardNumberValid) {

            InternalConfig.paymentOptionSelected = true

            offerValidationEvent.value = Event(true)

            // Remove all spaces from entered card number
            val cardBin = this.cardNumberInput
                .replace(" ", "", true)

            if (offerCode != null) {

                // The card number goes without spaces, and this object receives the API layer's
                // response as the listener.
                SdkUiInitializer.getApiLayer()?.validateOfferDetails(
                    offerCode,
                    cardBin,
                    bankCode,
                    null,
                    getOfferPaymentType(),
                    this
                )
            }
        }
    }

    /**
     * Returns the selected option's bank code alone when it has one; otherwise it returns every
     * code collected from emiList.
     */
    fun getSelectedBankCodes(): ArrayList<String> {

        val bankCodes = ArrayList<String>()

        if (selectedEmiOption?.otherParams != null &&
            selectedEmiOption?.otherParams is HashMap<*, *>
        ) {

            val bankCode = (selectedEmiOption?.otherParams as HashMap<*, *>)["bankCode"] as String?
            bankCode?.let { bankCodes.add(it) }
        }

        return bankCodes.ifEmpty { collectBankCodes() }
    }

    fun showSaveCardNudge() {
        isNudgeVisibleData.value = true
        isNudgeHiddenData.value = false
        iconResData.value = AppResources.layout.save_card_nudge_bottomsheet
    }


    /**
     * When EMI eligibility is flagged, a tenure must have been selected; when it is false, this
     * always returns true. emiEligibleData must already hold a value.
     */
    fun isEmiEligible(): Boolean {
        return if (emiEligibleData.value!!) isEmiSelected else true
    }

    /**
     * Never clears the error. It only sets the card error when the number is invalid and
     * isCardNumberValidData is not true.
     */
    fun validateCardNumber() {

        if (isCardNumberValidData.value == true) return
        if (!isCardNumberValid) {
            cardNumberErrorData.value =
                application.getString(AppResources.string.payu_card_number_error)
        }
    }

    fun isCvvValidOrSaved(): Boolean {
        return isCvvLiveValid.value == true || isCvvValid
    }

    /**
     * Quick pay requires saved cards to be enabled, together with either the quick-pay config flag
     * or a non-empty user credential. For example, with the flag off, a credential present and
     * saved cards enabled, the result is true.
     */
    fun initQuickPay() {

        val isQuickPayConfigEnabled =
            InternalConfig.isQuickPayEnabled

        val isSavedCardEnabled =
            SdkUiInitializer
                .getApiLayer()
                ?.config
                ?.enableSavedCard == true

        val userCredential =
            SdkUiInitializer
                .getApiLayer()
                ?.payUPaymentParams
                ?.userCredential

        isQuickPayData.value =
            if (isQuickPayConfigEnabled || !userCredential.isNullOrEmpty())
                isSavedCardEnabled
            else false
    }

    /**
     * True when isCvvLiveValid is true or the expiry is valid; updateSubmitEnabled uses it as the
     * expiry requirement.
     */
    fun isCardNumberFlowValid(): Boolean {
        return isCvvLiveValid.value == true || isExpiryValid
    }

    fun showCvvTooltip() {
        isTooltipShownData.value = true

        val tooltip =
            if (cardSchemeData.value == CardScheme.AMEX || cardNumber?.contains(CardScheme.AMEX.name) == true) {
                ToolTipModel(
                    application.getString(
                        AppResources.string.payu_what_is_csc
                    ),
                    application.getString(
                        AppResources.string.payu_the_card_security_code
                    ),
                    AppResources.drawable.payu_tt_amex_cvv
                )
            } else {
                ToolTipModel(
                    application.getString(
                        AppResources.string.payu_what_is_cvv
                    ),
                    application.getString(
                        AppResources.string.payu_the_card_verification_value
                    ),
                    AppResources.drawable.payu_tt_cvv
                )
            }

        cvvTooltipData.value = tooltip
    }


    fun showExpiryTooltip() {
        isTooltipShownData.value = true
        expiryTooltipData.value = ToolTipModel(
            application.getString(
                AppResources.string.payu_card_expiry
            ),
            application.getString(
                AppResources.string.payu_credit_card_expiry
            ),
            null
        )
    }


    /**
     * Build and emit an EMI calculation request using current payment params and the collected bank codes.
     */
    fun updateEmiRequest() {
        val amount =
            SdkUiInitializer
                .getApiLayer()
                ?.payUPaymentParams
                ?.amount
                ?.toDoubleOrNull() ?: 0.0

        val bankCodes = collectBankCodes()

        emiRequestData.value = CalculateEmiRequest(
            bankCodes = bankCodes,
            amountPayable = amount
        )
    }

    /**
     * Validate the expiry value entered in the expiry field and split it into month and year.
     */
    fun validateExpiry() {

        // Expects MM/YY, which is five characters. Shorter input counts as incomplete rather than
        // wrong: validity becomes false, but no error is shown.
        if (expiryInput.length < 5) {

            if (isExpiryFocused) {
                expiryFocusData.value = true
            } else {
                expiryErrorData.value = null
            }

            isExpiryValid = false

        } else if (expiryInput.length == 5) {

            if (Utils.isValidExpiry(expiryInput)) {

                // For example, "12/27" gives expiryMonth "12", and expiryYear is whatever
                // Utils.getExpiryYear returns for "27".
                val parts = expiryInput.split("/")
                expiryMonth = parts[0]
                expiryYear = Utils.getExpiryYear(parts[1])

                if (isExpiryFocused) {
                    expiryFocusData.value = true
                } else {
                    expiryErrorData.value = null
                }

                isExpiryValid = true

            } else {
                isExpiryValid = false
                expiryErrorData.value = application.getString(
                    AppResources.string.payu_invalid_expiry
                )
            }
        }
    }

    /**
     * Evaluate card supported BINs once they are available and update the helper text accordingly.
     */
    protected fun evaluateSupportedBins(digitsOnly: String) {

        // This branch never clears an error for a supported card; updateCardState clears it once
        // the whole number is valid.
        val bins = supportedBins

        when {

            // No list means no restriction, so the card is accepted.
            bins == null -> {
                isCardSupportedForEmi = true
                return
            }

            bins.isEmpty() -> {
                // No supported bins
                isCardSupportedForEmi = false
                cardNumberErrorData.value = application.getString(
                    AppResources.string.payu_card_not_supported_for_emi_payments
                )
                return
            }

            // Fewer than six digits against a non-empty list changes nothing. For example, with
            // the list ["411111"] and digits "4111112222", the prefix "411111" matches and the
            // card is accepted.
            digitsOnly.length > 5 -> {

                val bin = digitsOnly.take(6)

                if (bins.contains(bin)) {
                    // Supported bin
                    isCardSupportedForEmi = true
                } else {
                    // Unsupported bin
                    isCardSupportedForEmi = false
                    cardNumberErrorData.value = application.getString(
                        AppResources.string.payu_card_not_supported_for_emi_payments
                    )
                }
            }
        }
    }

    /**
     * Update and fetch card BIN info if the typed number has a sufficient length for BIN lookup.
     */
    open fun updateCardBin() {

        val cardBin =
            this.cardNumberInput.replace(blankSeparator, "", true)

        if (cardBin.isNotEmpty()) {
            // Validate against supported bins
            evaluateSupportedBins(cardBin)
        } else {
            // Reset card number error when field is empty
            cardNumberErrorData.value = null
        }

        if (cardBin.length > 5) {

            val currentBin = cardBin.take(6)

            if (currentBin != lastBin) {
                lastBin = currentBin

                SdkUiInitializer.getApiLayer()?.getCardBinInfo(
                    currentBin,
                    this
                )
            }

        } else {
            // A number shorter than six digits is always invalid. An AMEX prefix can still be
            // recognised early, so CVV rules and the tooltip can follow the AMEX scheme before the
            // lookup.
            isCardNumberValid = false

            if (Utils.isAmexCard(cardBin)) {

                setCardScheme(
                    CardBinInfo().apply {
                        cardScheme = CardScheme.AMEX
                    }
                )

            } else {

                cardNumberErrorData.value = null
                setCardScheme(null)
            }
        }

        // Validate the card number and refresh the submit state
        updateCardState()
    }

    /**
     * Callback invoked when card BIN details are received from the SDK.
     * Updates current selected EMI option and card scheme info.
     * @see [OnCardBinInfoListener]
     */
    override fun onCardBinInfo(cardBinInfoResponse: CardBinInfo?) {

        // The BIN info is kept on selectedEmiOption, so onEmiSelected can carry it over to the
        // option the user picks later.
        if (selectedEmiOption == null) {
            selectedEmiOption = EMIOption()
        }

        selectedEmiOption?.cardBinInfo = cardBinInfoResponse

        selectedOptionLiveData.value = selectedEmiOption

        setCardScheme(cardBinInfoResponse)
    }

    /**
     * Callback invoked when EMI calculation is completed successfully.
     * Updates UI state, payable amount, EMI values, discounts and tenure details.
     * @see [EmiCalculationListener]
     */
    override fun onEmiCalculated(emiDetails: ArrayList<EmiDetails>?) {

        // Clears the summary and fee texts, copies the matching EmiDetails onto the EMIOption
        // objects in paymentOptions by bank code, and publishes them. It then redoes the interest,
        // EMI and summary labels for the option whose months match the selected tenure.
        summaryData.value = null
        feeMessageData.value = null

        val updatedOptions = ArrayList<PaymentOption>()

        // These are the same objects held in paymentOptions, so the changes below also show up
        // there.
        paymentOptions.forEach { option ->

            (option as? EMIOption)?.let {
                updatedOptions.add(it)
            }
        }

        emiDetails?.let { details ->

            updatedOptions.forEach { option ->

                val params = option.otherParams as? HashMap<*, *> ?: return@forEach
                val bankCode = params["bankCode"] as String?

                details.forEach { emiDetail ->

                    if (bankCode == emiDetail.emiBankCode) {

                        (option as EMIOption).apply {
                            // A reported emiValue of 0.0 falls back to emiAmount.
                            emiValue = if (emiDetail.emiValue == 0.0) {
                                emiDetail.emiAmount
                            } else {
                                emiDetail.emiValue
                            }

                            interestCharged = emiDetail.emiInterestPaid
                            totalPayableAmount = emiDetail.totalPayableAmount
                            nceDiscount = emiDetail.nceDiscount
                            offerDiscount = emiDetail.offerDiscount
                            // An option is no-cost only when it has an NCE discount whose total is
                            // non-zero.
                            isNoCostEmi =
                                nceDiscount != null && nceDiscount?.total != 0.0

                            // A missing processing fee in the response leaves the option's
                            // previous fee in place.
                            emiDetail.processingFee?.let {
                                processingFee = it
                            }

                            processingFeeMessage = emiDetail.processingFeeMessage
                        }
                    }
                }
            }

            emiOptionsData.value = updatedOptions

            updatedOptions.forEach { option ->

                if (isEmiSelected && selectedEmiOption != null) {

                    val emiOption = option as EMIOption

                    if (emiOption.months == selectedEmiOption?.months) {

                        // Notify if payable amount changed
                        if (emiOption.totalPayableAmount !=
                            selectedEmiOption?.totalPayableAmount
                        ) {
                            amountChangedData.value = true
                        }

                        val selectedOffer = InternalConfig.selectedOfferInfo

                        // There are three cases: a no-cost offer on a no-cost option with a
                        // calculated total, any other selected offer, or no offer at all.
                        if (selectedOffer != null &&
                            selectedOffer.isNoCostEmi &&
                            emiOption.isNoCostEmi &&
                            emiOption.totalPayableAmount != 0.0
                        ) {

                            val offerInfo = EmiOfferInfo().apply {
                                nceDiscount = emiOption.nceDiscount
                                offerDiscount = emiOption.offerDiscount
                                totalPayableAmount = emiOption.totalPayableAmount
                            }

                            isNoCostData.value = true
                            InternalConfig.interestCharged =
                                emiOption.interestCharged

                            interestLabelData.value = application.getString(
                                AppResources.string.payu_no_interest_charged
                            )

                            InternalConfig.emiOfferInfo = offerInfo

                            val emiValue = String.format(
                                "%.2f",
                                emiOption.emiValue
                            )

                            emiAmountLabelData.value = application.getString(
                                AppResources.string.payu_pay_emi_amount,
                                Utils.formatAmount(emiValue),
                                emiOption.months.toString()
                            )

                        } else if (InternalConfig.selectedOfferInfo != null) {

                            val offerInfo = EmiOfferInfo().apply {
                                offerDiscount = emiOption.offerDiscount
                                totalPayableAmount = emiOption.totalPayableAmount
                            }

                            // This must be set before updateOfferAmounts, because its total
                            // payable reads InternalConfig.interestCharged. That call also assigns
                            // InternalConfig.emiOfferInfo again.
                            InternalConfig.interestCharged =
                                emiOption.interestCharged

                            InternalConfig.emiOfferInfo = offerInfo

                            updateOfferAmounts(emiOption)

                        } else {

                            isNoCostData.value = false
                            cashbackTextData.value = null

                            val interest = String.format(
                                "%.2f",
                                emiOption.interestCharged
                            )

                            InternalConfig.interestCharged =
                                emiOption.interestCharged

                            interestLabelData.value = application.getString(
                                AppResources.string.payu_applicable_interest_rupees,
                                interest,
                                emiOption.interestRate.toString()
                            )

                            val emiValue = String.format(
                                "%.2f",
                                emiOption.emiValue
                            )

                            emiAmountLabelData.value = application.getString(
                                AppResources.string.payu_pay_emi_amount,
                                Utils.formatAmount(emiValue),
                                emiOption.months.toString()
                            )

                            isNoCostData.value = false
                            summaryData.value = null
                            feeMessageData.value = null
                        }

                        // Runs after every branch, so the summary and cashback texts cleared above
                        // are filled again for the selected tenure.
                        updateSummary(emiOption)
                    }
                }
            }

            emiOptions = updatedOptions
        }

        // Runs even when emiDetails is null, so the progress indicator is hidden and submit is
        // re-evaluated in every case.
        progressDialogData.value = false
        isEmiCalculationDone = true

        updateSubmitEnabled(paymentState)
    }

    /**
     * Callback invoked when API request fails.
     * Logs error details for analytics / debugging.
     * @see [EmiCalculationListener]
     */
    override fun onError(errorResponse: ErrorResponse) {

        // Sends a single analytics event whose name joins the error code and message.
        AnalyticsUtils.logEventNameForKibana(
            application,
            "error_code" +
                    errorResponse.errorCode +
                    " Error_Message" +
                    errorResponse.errorMessage
        )
    }

    /**
     * Also shows the expiry error whenever the expiry is invalid, so typing a CVV can reveal an
     * expiry error.
     */
    open fun validateCvv() {

        if (!isExpiryValid) {
            expiryErrorData.value = application.getString(
                AppResources.string.payu_invalid_expiry
            )
        }

        // Validate CVV length based on card scheme
        isCvvValid =
            Utils.isValidCvv(cvvInput, cardSchemeData.value)

        // An empty CVV is accepted when the resolved scheme is one that Utils treats as having no
        // CVV.
        val isCvvLessCard =
            cvvInput.isEmpty() &&
                    Utils.isCvvLessCard(cardSchemeData.value)

        isCvvValid = isCvvValid || isCvvLessCard

        if (isCvvFocused) {
            isCvvFocusData.value = true
        } else {
            cvvErrorData.value = null
        }

        updateSubmitEnabled(paymentState)
    }

    open fun validateExpiryField() {

        validateExpiry()

        updateSubmitEnabled(paymentState)
    }

    /**
     * Update card number validity and offer state
     * based on the entered card number.
     */
    open fun updateCardState() {

        val cardBin =
            cardNumberInput.replace(blankSeparator, "", true)

        if (Utils.isValidNumberFormat(cardBin) &&
            Utils.isValidCardLength(cardSchemeData.value, cardBin.length)
        ) {

            if (Utils.luhn(cardBin) && isCardSupportedForEmi) {

                isCardNumberValid = true

                // The card error is cleared only while no offer message is shown.
                if (offerMessageData.value == null) {
                    cardNumberErrorData.value = null
                }

            } else {

                isCardNumberValid = false

                // Any invalid state cancels an auto-applied offer through autoApplyOfferEvent and
                // clears the payment-option flag, so validateOffer needs a valid card again.
                if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                    autoApplyOfferEvent.value = Event(false)
                }

                if (cardNumberErrorData.value == null) {
                    offerMessageData.value = null
                }

                InternalConfig.paymentOptionSelected = false
            }

        } else {

            if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                autoApplyOfferEvent.value = Event(false)
            }

            isCardNumberValid = false
            InternalConfig.paymentOptionSelected = false

            if (cardNumberErrorData.value == null) {
                offerMessageData.value = null
            }
        }

        updateSubmitEnabled(paymentState)
    }

    override fun showProgressDialog(showDialog: Boolean) {
        progressDialogData.value = showDialog
    }

    /**
     * A null argument clears the scheme, which changes the length and CVV checks that use
     * cardSchemeData.
     */
    open fun setCardScheme(cardBinInfo: CardBinInfo?) {
        cardSchemeData.value = cardBinInfo?.cardScheme
    }

    /**
     * Updates the total payable amount displayed to the user based on applied offers.
     * NCE and Instant offers reduce the payable amount,
     * Cashback offers do not impact the payable amount display.
     *
     * @param emiOption Selected EMI option containing NCE and offer details.
     */

    private fun updateAmountData(emiOption: EMIOption) {
        val nceInstant = emiOption.nceDiscount?.instant ?: 0.0
        val offerInstant = emiOption.offerDiscount?.instant ?: 0.0
        val totalNceInstantDiscount = nceInstant + offerInstant
        discountData.value = if (totalNceInstantDiscount != 0.0) {
            val amount = SdkUiInitializer
                .getApiLayer()
                ?.payUPaymentParams
                ?.amount
                ?.toDoubleOrNull()
            amount?.minus(totalNceInstantDiscount)

        } else {
            val userOfferInfo = InternalConfig.userSelectedOfferInfo

            if (
                userOfferInfo != null &&
                userOfferInfo.offerType ==
                "INSTANT"
            ) {
                val amount = SdkUiInitializer
                        .getApiLayer()
                        ?.payUPaymentParams
                        ?.amount
                        ?.toDoubleOrNull()
                amount?.minus(userOfferInfo.discountDetailsOfOffers?.discount ?: 0.0)

            } else {
               SdkUiInitializer
                    .getApiLayer()
                    ?.payUPaymentParams
                    ?.amount
                    ?.toDoubleOrNull()
            }
        }
    }

    /**
     * Update live data for selected EMI option, bank code and tenure information.
     * @param emiOption selected EMI option, amountText formatted EMI amount text,tenureText formatted tenure text
     */
    open fun onEmiSelected(emiOption: EMIOption?, amountText: String, tenureText: String) {
        emiOption?.let {
            selectedOptionData.value = it
            isEmiSelected = true
            additionalChargeData.value = it.additionalCharge
            // This must run before selectedEmiOption is replaced, or the BIN info from
            // onCardBinInfo would be lost and the flat GST value below would be null.
            it.cardBinInfo = selectedEmiOption?.cardBinInfo
            gstData.value = Pair(it.gstPercentageValue, it.cardBinInfo?.gstFlatValue)

            selectedEmiOption = it

            emiAmountLabelData.value = amountText
            isNoCostData.value = it.isNoCostEmi

            tenureTextData.value = tenureText

            isOptionSelectedData.value = true
            isSelectionValidData.value = true
            emiEnabledData.value = true

            InternalConfig.interestCharged = emiOption.interestCharged
            val emiOfferInfo = EmiOfferInfo()

            // A calculated no-cost option shows the no-interest label. Otherwise
            // updateOfferAmounts builds its own InternalConfig.emiOfferInfo, which is replaced at
            // the end of this block.
            if (it.isNoCostEmi && it.totalPayableAmount != 0.0) {
                emiOfferInfo.nceDiscount = emiOption.nceDiscount
                interestLabelData.value =
                    application.getString(
                        AppResources.string.payu_no_interest_charged
                    )
            } else {
                updateOfferAmounts(it)
            }

            updateSummary(emiOption)

            if (it.totalPayableAmount != 0.0)
                emiOfferInfo.totalPayableAmount = emiOption.totalPayableAmount
            else {
                // Without a calculated total, the payable amount is the amount plus interest. For
                // example, 10000 plus 600 interest gives 10600.0; with no amount it is the
                // interest alone.
                var amount = 0.0
                SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.let {
                    amount = amount + it.toDouble()
                }
                emiOfferInfo.totalPayableAmount = amount + emiOption.interestCharged
            }
            emiOfferInfo.offerDiscount = emiOption.offerDiscount
            InternalConfig.emiOfferInfo = emiOfferInfo

            (Utils.getValueFromPaymentOption(
                "bankCode",
                emiOption.otherParams as? HashMap<*, *>
            ) as String?)?.let { code ->
                bankCodeData.value = code
                isOfferAvailableData.value = Utils.isOfferAvailable(code, PaymentType.EMI)
            }

            AnalyticsUtils.logEmiTenureClicked(
                application, "EMI Tenure Selection", it.paymentType
            )

            paymentModeData.value = "EMI"

            updateSubmitEnabled(paymentState)
            updateAmountData(it)
        }
    }

    /**
     * Each PaymentState needs a different set of fields. For example, CardnumTenureEligibility
     * needs only a valid card number, while CardTenureEligibility also needs the CVV and expiry
     * checks. Every case needs a selected tenure and a finished calculation.
     */
    fun updateSubmitEnabled(state: PaymentState?) {
        if (!isQuickPayFlow) {
            when (state) {
                PaymentState.CardTenureEligibility -> {
                    isSubmitEnabledData.value = isCvvValidOrSaved() && isCardNumberValid &&
                            isCardNumberFlowValid() && isEmiSelected && isEmiCalculationDone
                }

                PaymentState.CardnumTenureEligibility -> {
                    isSubmitEnabledData.value =
                        isCardNumberValid && isEmiSelected && isEmiCalculationDone
                }

                PaymentState.CardnumMobileTenureEligibility -> {
                    isSubmitEnabledData.value =
                        isCardNumberValid && isMobileValid && isEmiSelected && isEmiCalculationDone
                }

                PaymentState.CardMobileTenureEligibility -> {
                    isSubmitEnabledData.value = isCvvValidOrSaved() && isCardNumberValid && isCardNumberFlowValid()
                            && isMobileValid && isEmiSelected && isEmiCalculationDone
                }

                else -> {
                    // Any other state, including null, depends only on the mobile number being
                    // required and valid.
                    isSubmitEnabledData.value =
                        isMobileRequired && isMobileValid && isEmiSelected && isEmiCalculationDone
                }
            }
        } else {
            isSubmitEnabledData.value = isCvvValidOrSaved() && isCardNumberValid &&
                    isCardNumberFlowValid() && isEmiSelected && isEmiCalculationDone
        }
    }

    /**
     * Shows the progress indicator and marks no calculation as pending; onEmiCalculated hides the
     * indicator when the API layer reports back.
     */
    fun calculateEmi(emiCalculationRequest: CalculateEmiRequest) {
            progressDialogData.value = true
            SdkUiInitializer.getApiLayer()?.calculateEmiApi(emiCalculationRequest,this)

    }

    /**
     * The new list is used the next time updateCardBin runs; the current card is not re-checked
     * here.
     */
    fun setSupportedBins(supportedBins: ArrayList<String>?) {
        this.supportedBins = supportedBins
    }

}
