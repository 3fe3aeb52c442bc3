/*
 * Keeps the latest offer, payment-mode and quick-option responses in shared process-wide state.
 * Payment modes are released to their listener only when quick options are not needed or have
 * already arrived. Listeners are taken from the stored responses and invoked once, with the
 * quick-options callback ahead of the payment-modes one. They are then cleared so that a later
 * delivery does not call them again.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.QuickOptionsModel

object PayUResponseHolder {

    var offerDetailsResponse: PayUApiResponse<FetchOfferDetails>? = null

    var paymentModesResponse: PayUApiResponse<ArrayList<PaymentMode>>? = null

    var quickOptionsResponse: PayUApiResponse<QuickOptionsModel>? = null

    var offerDetailsListener: ((offerDetail: FetchOfferDetails?) -> Unit)? = null

    var paymentModesListener: ((paymentModes: ArrayList<PaymentMode>?) -> Unit)? = null

    var quickOptionsListener: ((paymentModes: QuickOptionsModel?) -> Unit)? = null

    fun deliverPaymentModes(paymentModes: ArrayList<PaymentMode>?) {

        paymentModesResponse?.response = paymentModes
        paymentModesListener = paymentModesResponse?.listener
        paymentModesResponse?.inProgress = false

        with(InternalConfig) {
            // Payment modes go straight out when account info is present or the quick-pay bottom
            // sheet is not fully enabled; otherwise they wait for quick options.
            if (!userAccountInfoList.isNullOrEmpty() ||
                !(isQuickPayEnabled && isQuickPayBottomSheetEnabled)
            ) {
                paymentModesListener?.invoke(paymentModesResponse?.response)
                PayUResponseHolder.paymentModesListener = null

            } else if (quickOptionsResponse != null) {
                quickOptionsListener?.invoke(quickOptionsResponse!!.response)
                PayUResponseHolder.paymentModesListener?.invoke(paymentModesResponse?.response)
                quickOptionsListener = null
                PayUResponseHolder.paymentModesListener = null
            }
        }
    }

    fun deliverQuickOptions(paymentModes: PayUApiResponse<QuickOptionsModel>) {
        quickOptionsResponse = paymentModes
        quickOptionsListener = paymentModes.listener
        quickOptionsListener?.invoke(paymentModes.response)
        quickOptionsListener = null
        paymentModesListener?.invoke(paymentModesResponse?.response)
        paymentModesListener = null
    }
}
