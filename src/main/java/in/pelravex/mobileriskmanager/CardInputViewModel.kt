/*
 * Runs the card-entry form of a payment screen. updateCardBin strips separators from the typed
 * number and requests BIN info when the first six digits change, and the result comes back through
 * onCardBinInfo. Both paths call setCardScheme, which sets the scheme, icon, input lengths and
 * charges, and then updateCardState, which decides whether the number is valid. The validators
 * finish in updatePayEnabled, which combines every flag into isSubmitEnabledData. paymentMode
 * ("Cards", "EMI", "Sodexo", "GlobalVault") controls which schemes are accepted and which fields
 * get set, and mutable flags carry state between the BIN callback and the validators.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.Event

open class CardInputViewModel(application: Application) : EmiViewModel(application, null) {

    /**
     * Read only when isInternationalCard is true; while it stays false, an international card
     * keeps the pay button disabled.
     */
    var isNonDomesticAllowed = false
    /**
     * Message from the BIN response. updateCardBin shows it again as the number error while
     * hasNoBinMessage is false and the mode is not "EMI", and it is cleared below six digits.
     */
    var cardMessage: String? = null

    /**
     * A true value blocks submit. It is reset to false when the number drops below six digits
     * without an Amex prefix.
     */
    var isBankDown = false
    /**
     * Set true only when BIN info arrives for a number of six or more digits. In "Sodexo" mode it
     * is never cleared on short or rejected input.
     */
    var isBinFound = false

    var cardIconId = MutableLiveData<Int>()
    var cardInputMaxLength = MutableLiveData<Int>()
    var cvvInputLength = MutableLiveData<Int>()
    var cardType = MutableLiveData<CardType>()
    var bankDownState = MutableLiveData<Boolean>()
    var isCardSupported = MutableLiveData<Boolean>()
    var isInternationalCard = MutableLiveData<Boolean>()

    var isEmiAvailable = MutableLiveData<Boolean>()

    var cardOption = CardOption()
    var sodexoOption = SodexoCardOption()

    /**
     * Changed only while SI params exist. A false value makes updateCardState treat the number as
     * invalid.
     */
    var isSiSupported = true
    /**
     * False while the last accepted BIN response carried a message; updateCardState then marks the
     * number invalid.
     */
    var hasNoBinMessage = true
    var cardCategory = MutableLiveData<String>()

    // SI fields
    val isSiParamsPresent = MutableLiveData<Boolean>()

    /**
     * Compared against the literals "Cards", "EMI", "Sodexo" and "GlobalVault" throughout.
     */
    var paymentMode: String = ""
    /**
     * While true, pay stays disabled. It is cleared only in onCardBinInfo when the BIN is accepted
     * with an allowed scheme and no message.
     */
    var shouldRevalidateCvv = true

    override fun onError(errorResponse: ErrorResponse) {}

    override fun showProgressDialog(showDialog: Boolean) {}

    /**
     * Null when the API layer, its payment params or the SI params are missing. A non-null result
     * switches on the SI checks in onCardBinInfo.
     */
    fun getSiParams(): PayUSIParams? = SdkUiInitializer.getApiLayer()?.payUPaymentParams?.payUSIParams

    fun refreshSiState() {
        val siParams = getSiParams()
        isSiParamsPresent.value = siParams != null
    }

    val globalVaultMaxLength = MutableLiveData<Int>()

    val isCardReady = MutableLiveData<Boolean>()

    val isEmiSelected = MutableLiveData<Boolean>()

    var cardEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Skipped for SI transactions. Sodexo takes priority over the quick-pay (EMI toggle on) case,
     * and otherwise the category comes from the card type, left unchanged when there is no BIN
     * info.
     */
    fun updateCardCategory() {
        if(!Utils.isSiTxn()){
            val scheme = cardOption.cardBinInfo?.cardScheme
            when {
                scheme == CardScheme.SODEXO -> {
                    paymentModeData.value = CardScheme.SODEXO.name
                }
                isQuickPayFlow -> paymentModeData.value = "EMI"
                else -> {
                    cardOption.cardBinInfo?.let {
                        paymentModeData.value = Utils.getCategoryForOffer(it.cardType?.name)
                    }
                }
            }
        }
    }

    /**
     * All conditions must hold. For example, a valid domestic-BIN check with isInternationalCard
     * true and isNonDomesticAllowed false still yields false.
     */
    fun updatePayEnabled() {
        isSubmitEnabledData.value =
            isCvvValidOrSaved() && isCardNumberValid && isCardNumberFlowValid() && isEmiEligible() && (if (isInternationalCard.value == true) isNonDomesticAllowed else true) && !isBankDown && isBinFound && !shouldRevalidateCvv
    }

    var isSaveCardEnabled = MutableLiveData<Boolean>()

    /** The EMI toggle's state: the eligibility value that onEmiToggled sets. */
    private val emiToggleData get() = emiEligibleData

    /**
     * The toggle starts false so that setCardScheme copies the additional charge and GST from BIN
     * info, which it does only while emiEligibleData is false.
     */
    init {
        emiToggleData.value = false
        tenureLabelData.value = appContext.getString(R.string.payu_card_number)
        refreshSiState()
    }

    override fun updateCardBin() {
        val cardNumber = cardNumberInput.replace(blankSeparator, "", ignoreCase = true)

        when {
            cardNumber.isNotEmpty() -> evaluateSupportedBins(cardNumber)
            else -> cardNumberErrorData.value = null
        }

        // Six or more digits. Typing "411111" sends one request; a seventh digit keeps the same
        // take(6), so only the scheme check reruns.
        if (cardNumber.length > 5) {
            // Fetch BIN info only when the first six digits change
            if (cardNumber.take(6) != lastBin) {
                lastBin = cardNumber.take(6)
                shouldRevalidateCvv = true
                // Passes this view model as the callback, so the answer arrives in onCardBinInfo.
                SdkUiInitializer.getApiLayer()?.getCardBinInfo(cardNumber.take(6), this)
            } else {
                if (!isSchemeAllowed(cardSchemeData.value)) {
                    showSchemeError(cardSchemeData.value)
                }
            }
            if (!cardMessage.isNullOrEmpty() && !hasNoBinMessage && paymentMode != "EMI") {
                cardNumberErrorData.value = cardMessage
            }
        } else {
            // Fewer than six digits: every BIN-derived state is reset before the next lookup.
            isEmiSelected.value = false
            isCardNumberValid = false
            hasNoBinMessage = true
            if (paymentMode != "Sodexo") {
                isBinFound = false
                shouldRevalidateCvv = true
            }

            cardMessage = null
            // Amex is recognised from its prefix before any lookup. lastBin holds the partial
            // number, so it differs from take(6) once six digits are typed and the fetch still
            // happens.
            if (Utils.isAmexCard(cardNumber)) {
                lastBin = cardNumber

                val amexCardBinInfo = CardBinInfo()
                amexCardBinInfo.cardScheme = CardScheme.AMEX

                setCardScheme(amexCardBinInfo)
            } else {
                lastBin = null
                offerMessageData.value = null
                isBankDown = false
                cardNumberErrorData.value = null

                setCardScheme(null)
            }
        }

        updateCardState()
    }

    /**
     * Offer keys are joined with commas, so keys A and B give "A,B". The offer key stays unchanged
     * when no offer is selected, and the payment state is pushed either way.
     */
    fun applyOfferKey(paymentType: CardOption) {

        if (InternalConfig.selectedOfferInfo != null && !InternalConfig.selectedOfferInfo?.offerMap.isNullOrEmpty()) {
            // Set offer key on the card option
            InternalConfig.selectedOfferInfo?.offerMap?.keys?.let {
                paymentType.offerKey = it.joinToString(",")
            }
        }
        SdkUiInitializer.getApiLayer()?.updatePaymentState(
            Utils.getPaymentModel(paymentType, null),
            ViewUtils.getToolbar(context, additionalChargeData.value)
        )
    }

    /**
     * Stores the response on both the card and Sodexo options before deciding whether to accept
     * it.
     */
    override fun onCardBinInfo(cardBinInfo: CardBinInfo?) {
        val cardNumber = cardNumberInput.replace(blankSeparator.toString(), "", ignoreCase = true)
        cardOption.cardBinInfo = cardBinInfo
        cardOption.bankCode = cardBinInfo?.bankCode
        sodexoOption.cardBinInfo = cardBinInfo

        // In an SI transaction, a null response or one without SI support shows the not-supported
        // error and makes updateCardState reject the number.
        if (getSiParams() != null) {
            if (cardBinInfo != null && cardBinInfo.isSiSupported) {
                isSiSupported = true
            } else {
                isSiSupported = false
                cardNumberErrorData.value = context.getString(R.string.payu_card_not_supported_error)
            }
        }

        // The response is accepted only when it is non-null and the number still has at least six
        // digits.
        if (cardBinInfo != null && cardNumber.length >= 6) {
            isBinFound = true
            lastBin = cardNumber.take(6)
            cardBinInfo.binNumber = lastBin

            // This must run before the branch below, because setCardScheme sets
            // shouldRevalidateCvv true outside Sodexo mode and only the final else clears it.
            setCardScheme(cardBinInfo)
            if (!isSchemeAllowed(cardSchemeData.value)) {
                showSchemeError(cardSchemeData.value)
            } else if (cardBinInfo.message != null && paymentMode != "EMI") {
                isCardNumberValid = false
                cardMessage = cardBinInfo.message
                cardNumberErrorData.value = cardBinInfo.message
                hasNoBinMessage = false
                shouldRevalidateCvv = true
            } else {
                hasNoBinMessage = true
                cardMessage = null
                shouldRevalidateCvv = false
            }

            // EMI tenures are offered only in "Cards" mode. In an SI transaction the list is
            // loaded but EMI is not preselected.
            if (cardBinInfo.emiOption != null && paymentMode == "Cards") {
                val validEmiList =
                    Utils.getEligibleEmiTenuresList(cardBinInfo.emiOption?.optionList)
                if (!validEmiList.isNullOrEmpty()) {
                    if (Utils.isSiTxn()) {
                        isEmiSelected.value = false
                    } else {
                        isEmiSelected.value = true
                    }
                    isFormReadyData.value = true
                    emiList = arrayListOf()
                    // Each eligible option is cloned and added to both paymentOptions and emiList;
                    // items that are not EMIOption are skipped.
                    for (item in validEmiList) {
                        ((item as? EMIOption)?.clone() as? EMIOption)?.let { emi ->
                            paymentOptions.add(emi)
                            emiList?.add(emi)
                        }
                    }
                    emiOptionsData.value = validEmiList
                    emiEnabledData.value = false
                }
            } else {
                isEmiSelected.value = false
            }
        } else {
            // Rejected or late response: the EMI options are dropped and lastBin is cleared so
            // that the next change fetches again.
            cardBinInfo?.emiOption = null
            lastBin = null
            if (paymentMode != "Sodexo") {
                isBinFound = false
                shouldRevalidateCvv = true
            }
            setCardScheme(null)
        }

        updateCardState()
    }

    override fun validateCvv() {
        if (!this.isExpiryValid) {
            expiryErrorData.value = context.getString(R.string.payu_invalid_expiry)
        }

        if (!isCardNumberValid) validateCardNumber()

        // && binds tighter than ||, so the CVV is valid if it matches the scheme, or if it is
        // empty and the scheme is CVV-less.
        isCvvValid = Utils.isValidCvv(cvvInput, cardSchemeData.value) || cvvInput.isEmpty() && Utils.isCvvLessCard(
            cardSchemeData.value
        )
        // The CVV error is cleared only when the field is not focused.
        if (this.isCvvFocused) {
            isCvvFocusData.value = true
        } else {
            cvvErrorData.value = null
        }

        updatePayEnabled()
    }

    /**
     * Copies the current form values into the given option. The charge is attached only when that
     * option already has BIN info.
     */
    fun fillSodexoOption(sodexoOption: SodexoCardOption) {
        sodexoOption.isNewCard = true
        sodexoOption.expiryMonth = expiryMonth
        sodexoOption.expiryYear = expiryYear
        sodexoOption.cardNumber = cardNumberInput.replace(blankSeparator, "", ignoreCase = true)
        sodexoOption.cvv = cvvInput
        sodexoOption.paymentType = PaymentType.SODEXO
        sodexoOption.cardBinInfo?.additionalCharge = additionalChargeData.value
    }

    override fun validateExpiryField() {
        validateExpiry()
        updatePayEnabled()
    }
    /**
     * A null scheme gives false. Sodexo is allowed only in "Sodexo" mode and other schemes only
     * outside it, so VISA in "Sodexo" mode gives false.
     */
    fun isSchemeAllowed(cardScheme: CardScheme?): Boolean {
        if (cardScheme == null) return false
        return if (cardScheme == CardScheme.SODEXO && paymentMode == "Sodexo") {
            true
        } else cardScheme != CardScheme.SODEXO && paymentMode != "Sodexo"
    }

    override fun updateCardState() {
        val cardNumber = cardNumberInput.replace(blankSeparator, "", ignoreCase = true)

        when {
            // Checks the digit format and the length allowed for the current scheme; a null scheme
            // depends on Utils.
            Utils.isValidNumberFormat(cardNumber) && Utils.isValidCardLength(
                cardSchemeData.value,
                cardNumber.length
            ) -> {
                // A failed Luhn check, a BIN message, lack of EMI support or lack of SI support
                // each invalidates the number and withdraws any auto-applied offer.
                if (!Utils.luhn(cardNumber) || !hasNoBinMessage || !isCardSupportedForEmi || !isSiSupported) {
                    isCardNumberValid = false
                    if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                        autoApplyOfferEvent.value = Event(false)
                    }
                    if (cardNumberErrorData.value.isNullOrEmpty()) {
                        offerMessageData.value = null
                    }
                    InternalConfig.paymentOptionSelected = false
                } else if (!isSchemeAllowed(cardSchemeData.value)) {
                    showSchemeError(cardSchemeData.value)
                    if (cardNumberErrorData.value.isNullOrEmpty()) {
                        offerMessageData.value = null
                    }
                    InternalConfig.paymentOptionSelected = false
                } else {
                    if (this.isCardNumberFocused) {
                        isCardNumberFocusData.value = true
                    } else {
                        cardNumberErrorData.value = null
                    }

                    isCardNumberValid = true
                    InternalConfig.paymentOptionSelected = true
                    // With an offer message present, the number error is left as it is.
                    if (offerMessageData.value == null) {
                        cardNumberErrorData.value = null
                    }
                }
            }

            else -> {
                if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                    autoApplyOfferEvent.value = Event(false)
                }
                isCardNumberValid = false
                InternalConfig.paymentOptionSelected = false
            }
        }

        // When there is no number error, the offer message is cleared and the bank-down state is
        // republished.
        if (cardNumberErrorData.value.isNullOrEmpty()) {
            offerMessageData.value = null
            bankDownState.value = isBankDown
        }

        updatePayEnabled()
    }

    fun fillCardOption(cardOption: CardOption) {
        cardOption.expiryMonth = expiryMonth
        cardOption.expiryYear = expiryYear
        cardOption.cardNumber = cardNumberInput.replace(blankSeparator, "", ignoreCase = true)
        cardOption.cvv = cvvInput
        cardOption.paymentType = PaymentType.CARD
        cardOption.cardBinInfo?.additionalCharge = additionalChargeData.value
    }

    /**
     * Always invalidates the number, but sets a message only on a mismatch. A null scheme in
     * "Sodexo" mode gets the Sodexo error, and outside that mode gets none.
     */
    fun showSchemeError(cardScheme: CardScheme?) {
        isCardNumberValid = false

        if(cardScheme == CardScheme.SODEXO && paymentMode != "Sodexo") {
            cardNumberErrorData.value =
                context.getString(R.string.payu_card_not_supported_error_for_ccdc)
        }
        else if(cardScheme != CardScheme.SODEXO && paymentMode == "Sodexo") {
            cardNumberErrorData.value =
                context.getString(R.string.payu_card_not_supported_for_sodexo_payments)
        }
    }

    override fun setCardScheme(cardBinInfo: CardBinInfo?) {
        cardOption.cardBinInfo = cardBinInfo

        cardSchemeData.value = cardBinInfo?.cardScheme
        cardIconId.value = Utils.getCardIconId(cardBinInfo?.cardScheme)

        // GlobalVault gets a maximum five less than the scheme's, so a scheme maximum of 19 gives
        // 14.
        if(paymentMode == "GlobalVault") {
            globalVaultMaxLength.value =
                Utils.getCardInputMaxLength(cardBinInfo?.cardScheme) - 5
        }
        else {
            cardInputMaxLength.value = Utils.getCardInputMaxLength(cardBinInfo?.cardScheme)
        }

        cvvInputLength.value = Utils.getCvvInputLength(cardBinInfo?.cardScheme)

        if(paymentMode == "Cards") {
            isInternationalCard.value = cardBinInfo != null && cardBinInfo.isDomestic.not()
        }

        // Charges and GST follow the BIN only while the EMI toggle is off.
        if (emiEligibleData.value == false) {
            additionalChargeData.value = cardBinInfo?.additionalCharge
            gstData.value = Pair(cardBinInfo?.gstPercentageValue, cardBinInfo?.gstFlatValue)
        }

        bankDownState.value = cardBinInfo?.isBankDown
        cardType.value = cardBinInfo?.cardType
        cardCategory.value = cardBinInfo?.cardCategory

        // A CVV that is already typed is checked again against the new scheme's length, and the
        // error updates at once.
        if (cvvInput.isNotEmpty()) {
            isCvvValid = ((cvvInput.isNotEmpty() && Utils.isValidCvvLength(
                cardSchemeData.value,
                cvvInput.length
            )) || cvvInput.isEmpty() && Utils.isCvvLessCard(cardSchemeData.value))

            if (isCvvValid) cvvErrorData.value = null
            else cvvErrorData.value = context.getString(R.string.payu_cvv_error)

            updatePayEnabled()
        }

        if (paymentMode != "Sodexo") {
            shouldRevalidateCvv = true
        }
    }

    /**
     * Also marks the option as selected, so the save choice carries over to any chosen EMI option.
     */
    open fun onSaveCardToggled(isChecked: Boolean) {
        cardOption.shouldSaveCard = isChecked
        val emiOption = selectedEmiOption
        emiOption?.shouldSaveCard = isChecked
        isOptionSelectedData.value = true
    }

    fun onPhoneChanged(text: String) {
        // Trims the input first, so a text of only spaces is invalid.
        isMobileValid = text.trim().isNotEmpty() && Utils.isValidPhoneNumber(text.trim())
        updatePayEnabled()
    }
    /**
     * Resets the EMI selection, offer and interest state on every toggle. Setting isQuickPayFlow
     * makes updateCardCategory report "EMI" while the toggle is on.
     */
    fun onEmiToggled(isEnabled: Boolean) {
        InternalConfig.paymentOptionSelected = false
        isEmiSelected.value = false
        emiEligibleData.value = isEnabled
        emiAmountLabelData.value = context.getString(R.string.payu_select_installment)
        interestLabelData.value = null
        isQuickPayFlow = isEnabled
        selectedEmiOption = null
        autoApplyOfferEvent.value = Event(false)
        isNoCostData.value = false
        cashbackTextData.value = null
        isEmiCalculationDone = false
        if (isEnabled) {
            emiOptionsData.value = emiList
            // A missing or unparsable amount becomes 0.0 in the request.
            val amount = SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
            val bins = collectBankCodes()
            val calculateEmiRequest = CalculateEmiRequest(
                binList = bins,
                amount = amount
            )
            emiRequestData.value = calculateEmiRequest
        } else {
            // Turning EMI off clears the summary and fee, then restores the card-based category.
            summaryData.value = null
            feeMessageData.value = null
            updateCardCategory()
        }
        updatePayEnabled()
        InternalConfig.interestCharged = null
    }
}
