/*
 * Turns an EMI calculation request into a payment API call and parses the reply into a list of
 * EmiDetails for an EmiCalculationListener. sendRequest reads the offer chosen in
 * InternalConfig.selectedOfferInfo and the SKUs in the payment params, then builds the offers
 * array, the optional SKU details string and the auto-apply flag. The request is sent with this
 * task as its own handler, and the parsed reply comes back through onResponse. The response JSON
 * is a "result" object keyed by bank code, and each bank code maps EMI codes to detail objects.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.base.models.calculateEmi.EmiDetails
import com.payu.base.models.calculateEmi.NceDiscount
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

class CalculateEmiTask(payuBizParams: PayuBizParams, private val paymentParams: PayUPaymentParams, private val request: CalculateEmiRequest, listenerObject: Any?) :
    BaseEmiTask(paymentParams , payuBizParams), PayuRequestTask  {

    /**
     * listenerObject must be a non-null EmiCalculationListener, or constructing the task throws at
     * this cast.
     */
    private val listener: EmiCalculationListener = listenerObject as EmiCalculationListener

    override fun onResponse(payuResponse: PayuResponse?) {

        // Each key of the "result" object is a bank code, and each bank code's object has one
        // entry per EMI code.
        val listBankCode = payuResponse?.asJson()?.getJSONObject("result")?.keys()
        val listEmiDetails = ArrayList<EmiDetails>()

        // When the key iterator is null, for example on a null response, the run branch below
        // reports null to the listener instead of a list.
        listBankCode?.let { map ->
            map.forEach { bankCode ->
                val bankCodeMap = payuResponse?.asJson()?.getJSONObject("result")?.getJSONObject(bankCode)?.keys()
                bankCodeMap?.forEach { emiCode ->
                    val emiDetailJObject = payuResponse!!.asJson().getJSONObject("result").getJSONObject(bankCode).getJSONObject(emiCode)
                    // offerObservableObject and nceDiscount are only attached to the details when
                    // their totals are non-zero or when SKU data replaces them below.
                    val offerObservableObject = NceDiscount()
                    val emiDetailsObject = EmiDetails()
                    val nceDiscount = NceDiscount()
                    emiDetailsObject.apply {
                        transactionAmount = emiDetailJObject.getDouble("transactionAmount")
                        emiAmount = emiDetailJObject.getDouble("emiAmount")
                        additionalCost = emiDetailJObject.getDouble("additionalCost")
                        bankRate = emiDetailJObject.getDouble("bankRate")
                        bankCharge = emiDetailJObject.getDouble("bankCharge")
                        amount = emiDetailJObject.getDouble("amount")
                        cardType = emiDetailJObject.getString("cardType")
                        tenure = emiDetailJObject.getString("tenure")
                        loanAmount = emiDetailJObject.getString("loanAmount")

                    }
                    // getJSONObject throws if "offerDiscount" or "nceDiscount" is absent, while
                    // the fields inside them are read leniently with optDouble.
                    val offerDiscountObject = emiDetailJObject.getJSONObject("offerDiscount")
                    offerObservableObject.total = offerDiscountObject.optDouble("total")
                    if (offerObservableObject.total != 0.0) {
                        offerObservableObject.instant = offerDiscountObject.optDouble("instant")
                        offerObservableObject.cashback = offerDiscountObject.optDouble("cashback")
                        with(emiDetailsObject) { offerDiscount = offerObservableObject }
                    }
                    val nceDiscountObject = emiDetailJObject.getJSONObject("nceDiscount")
                    nceDiscount.total = nceDiscountObject.optDouble("total")
                    if (nceDiscount.total != 0.0) {
                        nceDiscount.instant = nceDiscountObject.optDouble("instant")
                        nceDiscount.cashback = nceDiscountObject.optDouble("cashback")
                        with(emiDetailsObject) { this.nceDiscount = nceDiscount }
                    }
                    // A non-empty "sku" array replaces the top-level discount figures with sums
                    // over all SKU entries, and the sums are always attached.
                    val skuArray = emiDetailJObject.optJSONArray("sku")
                    val length = skuArray?.length() ?: 0
                    if (length > 0) {
                        val skuArr = emiDetailJObject.optJSONArray("sku")
                        var totalInstant = 0.0
                        var totalInstantNCE = 0.0
                        var totalCashback = 0.0
                        var totalCashbackNCE = 0.0
                        val skuLength = skuArr?.length() ?: 0
                        for (i in 0 until skuLength) {
                            val offerDiscount = skuArr?.getJSONObject(i)?.getJSONObject("offerDiscount")
                            // Missing instant or cashback values count as 0.0. For example,
                            // entries with instant 50 and 30 and cashback 0 and 20 give an instant
                            // of 80, a cashback of 20 and a total of 100.
                            totalInstant += offerDiscount?.optDouble("instant", 0.0) ?: 0.0
                            totalCashback += offerDiscount?.optDouble("cashback", 0.0) ?: 0.0
                            val nceDiscountLength = skuArr?.getJSONObject(i)?.getJSONObject("nceDiscount")
                            totalInstantNCE += nceDiscountLength?.optDouble("instant", 0.0) ?: 0.0
                            totalCashbackNCE += nceDiscountLength?.optDouble("cashback", 0.0) ?: 0.0
                        }
                        offerObservableObject.instant = totalInstant
                        offerObservableObject.cashback = totalCashback
                        offerObservableObject.total = totalInstant + totalCashback
                        nceDiscount.instant = totalInstantNCE
                        nceDiscount.cashback = totalCashbackNCE
                        nceDiscount.total = totalInstantNCE + totalCashbackNCE
                        with(emiDetailsObject) { offerDiscount = offerObservableObject }
                        with(emiDetailsObject) { this.nceDiscount = nceDiscount }
                    }
                    emiDetailsObject.totalPayableAmount = emiDetailJObject.getDouble("totalPayableAmount")
                    emiDetailsObject.subventionAmount = emiDetailJObject.optDouble("subventionAmount")
                    emiDetailsObject.emiValue = emiDetailJObject.optDouble("emi_value")
                    emiDetailsObject.emiInterestPaid = emiDetailJObject.optDouble("emi_interest_paid")
                    // The EMI code key itself becomes emiBankCode, so each details object records
                    // which plan it came from.
                    emiDetailsObject.emiBankCode = emiCode
                    if (emiDetailJObject.has("processingFee")) {
                        val processingFeeObject = emiDetailJObject.getJSONObject("processingFee")
                        val fee = processingFeeObject.getString("fee")
                        // A fee string that is not numeric leaves processingFee null, while the
                        // message is still stored.
                        emiDetailsObject.processingFee = fee.toDoubleOrNull()
                        emiDetailsObject.processingFeeMessage = processingFeeObject.getString("message")
                    }
                    listEmiDetails.add(emiDetailsObject)
                }
                listener.onEmiCalculated(listEmiDetails)
            }
        } ?: run {  listener.onEmiCalculated(null)
        }



    }

    override fun sendRequest() {
        var offers=JSONArray()
        var skuDetailsString: String?

        if(InternalConfig.selectedOfferInfo == null || InternalConfig.selectedOfferInfo?.isSkuOffer != true){ //Only put when non-sku offer is selected
            InternalConfig.selectedOfferInfo?.offerMap?.let {
                it.keys.forEach {
                    offers.put(it)
                    request.autoApplyOffer = false
                }
            }
        }

        // A selected non-SKU offer sends no SKU details. No selection, or a SKU offer, goes on to
        // build per-SKU entries.
        if(InternalConfig.selectedOfferInfo!= null && InternalConfig.selectedOfferInfo?.isSkuOffer != true)
            skuDetailsString = null
        else {
            var skuDetailsSt = JSONArray()
            var sumOfSkuAmounts = BigDecimal.ZERO
            paymentParams.skuDetails?.skus?.forEach { sku ->
                val skuDetailsJSONObject = JSONObject()
                // A SKU whose skuId matches an offer in offerMap gets that offer's key in an
                // "offer_key" array.
                InternalConfig.selectedOfferInfo?.let {
                    if (it.offerMap != null) {
                        it.offerMap!!.values.forEach {
                            if (it?.sku?.skuId == sku.skuId) {
                                val offerKeys = JSONArray()
                                offerKeys.put(it?.offerKey)
                                skuDetailsJSONObject.put("offer_key", offerKeys)
                                request.autoApplyOffer = false
                                skuDetailsJSONObject.put("offer_auto_apply", false)
                            } else
                                skuDetailsJSONObject.put("offer_auto_apply", true)
                        }
                    }
                }
                skuDetailsJSONObject.put("sku_id", sku.skuId)
                // The SKU total is summed in BigDecimal as price times quantity. For example,
                // 250.0 × 2 plus 500.0 × 1 gives 1000.
                sumOfSkuAmounts = sumOfSkuAmounts + sku.skuAmount.toDouble().toBigDecimal() * sku.quantity.toBigDecimal()
                skuDetailsJSONObject.put("amount_per_sku", sku.skuAmount)
                skuDetailsJSONObject.put("quantity", sku.quantity)
                skuDetailsJSONObject.put("sku_name", sku.skuName)
                skuDetailsSt.put(skuDetailsJSONObject)
            }
            // SKU details are sent only when their total equals the payment amount, or equals 0 if
            // the amount is null. compareTo ignores scale, so 1000.0 matches an amount of 1000. An
            // amount of 999 would make skuDetailsString null.
            val skuDetailsJSONObject = if (sumOfSkuAmounts.compareTo((paymentParams.amount?.toDouble() ?: 0.0).toBigDecimal()) == 0) JSONObject().apply {
                 put("sku_details", skuDetailsSt)
            } else null
            skuDetailsString =  skuDetailsJSONObject?.toString()
        }

        // Missing additional charges are sent as 0, and autoApplyOffer carries any false set by
        // the offer handling above.
        val paymentRequest = PaymentRequest.PaymentRequestBuilder()
            .amount(request.txnAmount.toLong())
            .additionalCharges(request.additionalCharges?.toLong() ?: 0)
            .offers(offers)
            .bankCodes(request.bankCodes)
            .emiCodes(request.emiCodes)
            .skuDetails(skuDetailsString)
            .autoApplyOffer(request.autoApplyOffer)
            .build()
        // The call uses the merchant key from payuBizParams and the inherited environment, and
        // this task is passed as both arguments after the request.
        PayuApiRequest( payuBizParams.key  ,environment).execute( paymentRequest, this, this)

    }

    /**
     * Names the hash that this request type uses.
     */
    override fun getHashName(): String = "calculate_emi_hash"

}
