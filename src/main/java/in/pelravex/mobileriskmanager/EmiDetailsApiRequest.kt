/*
 * Fetches EMI-eligible card bins and merges them into the configured EMI payment options.
 * fetchEligibleBins sends an eligibleBinsForEMI command. On code 0 it stores the result as the
 * request payload and runs EligibleBinsRequest with this object as its callback. handleResponse
 * then copies supportedBins onto the matching EMIOption entries. apiLayer.emiDetailsApiInProgress
 * is set true while a fetch runs, and is cleared either by handleResponse or by a failed execute.
 * Results and errors go to the listener, whose progress dialog is shown and hidden around the
 * work.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.EMIOption
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentOption
import com.payu.checkoutpro.layers.PayUbizApiLayer

class EmiDetailsApiRequest(params: PayuBizParams, listener: Any?, apiLayer: PayUbizApiLayer) : BaseApiRequest(params), ApiRequestCallback {

    private val apiLayer: PayUbizApiLayer

    /**
     * A listener of any other type becomes null, so every listener call below is silently skipped.
     */
    var emiListener: OnEmiDetailsListener? = listener as? OnEmiDetailsListener

    override fun handleResponse(payuResponse: PayuResponse?) {
        apiLayer.emiDetailsApiInProgress = false
        // equals on a nullable String gives false for null, so a missing response or status takes
        // the error branch with a null code and message.
        if (payuResponse?.paymentResponse?.status.equals("SUCCESS", ignoreCase = true)) {
            var emiOptions: ArrayList<PaymentOption>? = null
            val configuredOptions: ArrayList<PaymentOption>? = PaymentConfig.emiOptions
            if (configuredOptions != null && payuResponse != null && payuResponse.hasBinSupportInfo()) {
                val binOptions: ArrayList<EligibleBinInfo> = payuResponse.binSupportInfoList()
                // This is the same list object as PaymentConfig.emiOptions, so supportedBins are
                // written into the shared configured options.
                emiOptions = configuredOptions
                for (paymentOption in configuredOptions) {
                    val optionList: ArrayList<PaymentOption>? = paymentOption.optionList
                    if (optionList == null || optionList.isEmpty()) {
                        // An option without sub-options leaves no usable list
                        emiOptions = null
                        // Example: for [A with EMI entries, C with an empty list], A's entries get
                        // supportedBins first, then C makes the result null and error 111 follows.
                        break
                    }
                    for (option in optionList) {
                        val subOptions: ArrayList<PaymentOption>? = option.optionList
                        if (subOptions == null || subOptions.isEmpty()) {
                            // Ends only this parent's loop, so its later options are skipped while
                            // the next parent still runs.
                            break
                        }
                        for (option2 in subOptions) {
                            val emiOption: EMIOption? = option2 as? EMIOption ?: continue
                            // Matched by bank short name; with no match, supportedBins keeps its
                            // prior value.
                            val binOption: EligibleBinInfo? = PaymentHelper.getCardBinInfoFromList(emiOption?.bankShortName, binOptions)
                            if (binOption != null) {
                                emiOption?.supportedBins = binOption.supportedBins
                            }
                        }
                    }
                }
            }
            // Also reached when the configured options are null or the response lacks bin support
            // info.
            if (emiOptions == null || emiOptions.isEmpty()) {
                showError(111, apiLayer.context.getString(R.string.payu_this_payment_option_currently_unavailable))
            } else {
                apiLayer.eligibleBinsApiResponseReceived = true
                this.emiListener?.emiDetailsReceived(emiOptions)
                this.emiListener?.showProgressDialog(false)
            }
        } else {
            showError(payuResponse?.paymentResponse?.code, payuResponse?.paymentResponse?.result)
        }
    }
    override fun fetchEligibleBins(params: HashMap<String, String>){
        emiListener?.showProgressDialog(true)
        apiLayer.emiDetailsApiInProgress=true
        val request = ApiRequestBuilder().apply {
            setKey(payuBizParams.key)
            setCommand("eligibleBinsForEMI")
            setVersion("default")
            setPayload(params["eligibleBinsForEMI"])
        }
        val paymentResponse = ApiRequestExecutor(request).execute()
        // Any code other than 0 hides progress and reports result as the message, with no error
        // code.
        if (paymentResponse.code == 0) {
            apiRequest.payload = paymentResponse.result
            EligibleBinsRequest(this).execute(apiRequest)
        } else {
            apiLayer.emiDetailsApiInProgress = false
            val error = ErrorResponse()
            error.errorMessage = paymentResponse.result
            this.emiListener?.showProgressDialog(false)
            this.emiListener?.onError(error)
        }
    }

    fun showError(code: Int?, message: String?) {
        val error = ErrorResponse()
        error.errorMessage = message
        error.errorCode = code
        this.emiListener?.showProgressDialog(false)
        this.emiListener?.onError(error)
    }

    override fun getCommandName(): String {
        return "eligibleBinsForEMI"
    }

    init {
        this.apiLayer = apiLayer
    }
}
