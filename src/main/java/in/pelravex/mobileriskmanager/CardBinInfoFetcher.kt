/*
 * Turns a card BIN lookup into a CardBinInfo for the listener. fetchBinInfo builds and runs the
 * request from payuBizParams and the given hash tokens. On result code 0 it hands the data to an
 * ApiCallHandler wrapped around this object. handleResponse maps the response, together with the
 * shared PaymentConfig state, into charges, GST rate, bank-down status, restriction message and a
 * credit-card EMI option. The listener receives null for any failure.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context

import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardType
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentType

class CardBinInfoFetcher(
    val context: Context?,
    payuBizParams: PayuBizParams,
    listener: Any?,
    siMode: Boolean
) : BaseApiRequest(payuBizParams),
    CardBinInfoCallback {

    /**
     * The false default is overwritten in init. The value steers both the request flag and the
     * bank-down rule.
     */
    var siMode: Boolean = false
    var listener: OnCardBinInfoListener

    init {
        // A null listener, or one that is not an OnCardBinInfoListener, makes construction throw.
        this.listener = listener as OnCardBinInfoListener
        this.siMode = siMode
    }

    override fun handleResponse(payuResponse: PayuResponse?) {
        if (payuResponse?.isSuccess == true) {
            val cardBinInfo = CardBinInfo()
            cardBinInfo.isDomestic = payuResponse.cardDetails?.isDomestic == true
            cardBinInfo.cardScheme =
                with(PaymentHelper) { (payuResponse.cardDetails!!.cardScheme ?: "").toCardScheme() }
            cardBinInfo.cardType = with(PaymentHelper) { (payuResponse.cardDetails?.cardType ?: "").toCardType() }
            cardBinInfo.issuingBank = payuResponse.cardDetails?.issuingBank
            if (payuResponse.cardDetails?.hasAdditionalCharge == true) {
                // The flat charge and flat GST are added together, and an unparseable or missing
                // value counts as 0. For example, "10" and "1.8" give 11.8.
                cardBinInfo.additionalCharge =
                    (payuResponse.cardDetails?.additionalCharge?.toDoubleOrNull() ?: 0.0) +
                            (payuResponse.cardDetails?.gstFlat?.toDoubleOrNull() ?: 0.0)

                cardBinInfo.gstFlatValue =
                    payuResponse.cardDetails?.gstFlat?.toDoubleOrNull() ?: 0.0
            } else {
                // Without a server-side charge, the rate comes from the card type and scheme just
                // set, applied to the cached response data.
                cardBinInfo.additionalCharge =
                    PaymentHelper.getAdditionalChargeRate(
                        cardBinInfo,
                        PaymentConfig.responseData
                    )
            }
            // This is 0.0 when the card type is unknown or no response data is cached. Credit
            // cards take ccRate and every other type takes dcRate.
            val gstPercentageValue: Double? = if (cardBinInfo.cardType == null || PaymentConfig.responseData == null) {
                0.0
            } else if (cardBinInfo.cardType == CardType.CC) {
                PaymentConfig.responseData?.amountInfo?.ccRate?.toDouble()
            } else {
                PaymentConfig.responseData?.amountInfo?.dcRate?.toDouble()
            }
            cardBinInfo.gstPercentageValue = gstPercentageValue
            cardBinInfo.isSiSupported = payuResponse.cardDetails?.isSiSupported == true
            // In SI mode, bankDown is set only for SI-capable cards and otherwise keeps its
            // default.
            if (siMode) {
                if (cardBinInfo.isSiSupported) {
                    cardBinInfo.bankDown =
                        PaymentHelper.isExcluded(cardBinInfo.issuingBank ?: "")
                }
            } else {
                cardBinInfo.bankDown = PaymentHelper.isExcluded(cardBinInfo.issuingBank ?: "")
            }
            cardBinInfo.cardCategory = payuResponse.cardDetails?.cardScheme
            val filters = HashMap<String, Any?>()
            filters["payment_type"] = PaymentType.CARD.name
            filters["card_type"] = cardBinInfo.cardType?.name
            filters["card_scheme"] = cardBinInfo.cardScheme?.name
            // Restrictions are checked only for a known card type. The message stays null if
            // context is null.
            if (cardBinInfo.cardType != null &&
                !PaymentHelper.isCardAllowedByRestrictions(filters)
            ) {
                cardBinInfo.message = context?.getString(R.string.payu_payment_mode_is_not_allowed)
            }
            // Pick the credit card EMI option offered by the card's issuing bank
            var emiOption: EMIOption? = null
            if (PaymentConfig.emiOptions?.isNotEmpty() == true) {
                if (cardBinInfo.cardType == CardType.CC) {
                    // The first CC group holding an option whose bankShortName equals the issuing
                    // bank wins.
                    for (opt in PaymentConfig.emiOptions ?: ArrayList()) {
                        if ((opt as? EMIOption)?.emiType == EmiType.CC) {
                            for (option in opt.optionList ?: ArrayList()) {
                                if ((option as? EMIOption)?.bankShortName?.equals(cardBinInfo.issuingBank) == true) {
                                    emiOption = option as EMIOption
                                    break
                                }
                            }
                        }
                        // This stops the outer scan once the inner loop has found a match.
                        if (emiOption != null) {
                            break
                        }
                    }
                }
            }
            cardBinInfo.emiOption = emiOption
            cardBinInfo.bankCode = payuResponse.cardDetails?.bankCode
            listener.onCardBinInfo(cardBinInfo)
        } else {
            listener.onCardBinInfo(null)
        }
    }

    override fun getApiName(): String {
        return "getBinInfo"
    }

    /**
     * Every payuBizParams access asserts non-null, so null params throw before any request is
     * sent.
     */
    override fun fetchBinInfo(mwtTokensMap: HashMap<String, String>) {
        val apiRequestBuilder = ApiRequestBuilder()
        apiRequestBuilder.withKey(payuBizParams!!.key)
        apiRequestBuilder.withCommand("getBinInfo")
        apiRequestBuilder.withVersion("1")
        apiRequestBuilder.withCardBin(payuBizParams!!.cardBin)
        apiRequestBuilder.withAmount(payuBizParams!!.amount)
        // Optional charges are sent only when present and not blank.
        if (payuBizParams!!.additionalCharges?.isNotBlank() == true) {
            apiRequestBuilder.withAdditionalCharges(payuBizParams!!.additionalCharges)
        }
        if (payuBizParams!!.percentageAdditionalCharges?.isNotBlank() == true) {
            apiRequestBuilder.withPercentageAdditionalCharges(payuBizParams!!.percentageAdditionalCharges)
        }
        apiRequestBuilder.withTxnId(payuBizParams!!.txnId)
        if (siMode) {
            apiRequestBuilder.withSiMode("1")
        }
        // The hash is looked up under the command name. A missing key sends a null hash.
        apiRequestBuilder.withHash(mwtTokensMap["getBinInfo"])
        val apiRequestExecutor = ApiRequestExecutor(apiRequestBuilder)
        val apiResponse = apiRequestExecutor.execute()
        // Only result code 0 is processed. Any other code ends with a null result for the
        // listener.
        if (apiResponse.code == 0) {
            apiRequest?.setResponseData(apiResponse.result)
            val apiCallHandler = ApiCallHandler(this)
            apiCallHandler.execute(apiRequest)
        } else {
            ErrorResponse().setErrorMessage(apiResponse.result)
            listener.onCardBinInfo(null)
        }
    }
}
