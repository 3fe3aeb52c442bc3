// Stand-in for the payment vendor's base-module callback interfaces (com.payu.base.listeners), shaped by their overriders and callers.
package com.payu.base.listeners

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.payu.base.models.ApiResponse
import com.payu.base.models.CardBinInfo
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.ImageDetails
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.calculateEmi.EmiDetails

interface BaseTransactionListener {
    fun loadNextState(fragment: Fragment?)
    fun loadNextState(paymentModel: PaymentModel)
    fun showLoaderScreen(showLoader: Boolean)
    fun showProgressDialog(showDialog: Boolean)
    fun setWebViewProperties(webView: WebView?, bank: Any?)
    fun loadRetryPaymentOption()
    fun offerDetails(fetchOfferDetails: FetchOfferDetails?)
    fun onError(errorResponse: ErrorResponse)
    fun onPaymentCancel()
    fun onPaymentFailure(response: Any)
    fun onPaymentSuccess(response: Any)
}

interface OnEmiDetailsListener {
    fun emiDetailsReceived(emiList: ArrayList<PaymentOption>)
    fun showProgressDialog(showDialog: Boolean)
    fun onError(errorResponse: ErrorResponse)
}

interface OnCardBinInfoListener {
    fun onCardBinInfo(cardBinInfo: CardBinInfo?)
}

interface OnFetchImageListener {
    fun onImageGenerated(result: ImageDetails)
}

interface PaymentVerificationListener {
    fun onPaymentVerificationSuccess(response: Any?)
    fun onPaymentVerificationFailed(response: Any?)
    fun onPaymentVerificationPending(errorResponse: ErrorResponse)
}

interface OnFetchGaidListener {
    fun onFetchGaidResponse(gaid: String)
}

interface OnDeleteSavedOptionListener {
    fun onDeletedSuccessfully()
    fun showProgressDialog(showDialog: Boolean)
    fun onError(errorResponse: ErrorResponse)
}

interface EmiCalculationListener {
    fun onEmiCalculated(emiDetailsList: ArrayList<EmiDetails>?)
    fun onError(errorResponse: ErrorResponse)
    fun showProgressDialog(showDialog: Boolean)
}

interface VerifyServiceListener {
    fun eligibilityDetails(apiResponse: ApiResponse)
}

/** Answer to PayUbizApiLayer.validateOfferDetails: the validated offer, or null when no offer applies. */
interface ValidateOfferListener {
    fun onValidateOfferResponse(selectedOfferInfo: SelectedOfferInfo?)
}
