/*
 * Callback contracts between the checkout screens, their list adapters and the merchant app. The
 * merchant listener receives results and errors, may style the payment WebView, and signs hashes:
 * the checkout passes the values to sign and waits for the map to come back through
 * PayUHashGenerationListener. The other interfaces carry clicks and validation results from lists
 * and bottom sheets back to the screen that owns them, usually with a result listener called back
 * asynchronously.
 */
package com.payu.ui.model.listeners

import android.view.View
import android.webkit.WebView
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.ui.model.models.VerificationResult

/** The merchant's callback: payment results, errors and the hashes the checkout needs signed. */
interface PayUCheckoutProListener {
    fun onPaymentSuccess(response: Any)
    fun onPaymentFailure(response: Any)
    fun onPaymentCancel(isTxnInitiated: Boolean)
    fun onError(errorResponse: ErrorResponse)
    fun setWebViewProperties(webView: WebView?, bank: Any?)
    /**
     * The checkout waits until the listener's onHashGenerated is called with the signed values.
     */
    fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener)
}

interface PayUHashGenerationListener {
    fun onHashGenerated(map: HashMap<String, String>)
}

interface HandleBackPress {
    fun onBackPressed()
}

interface OfferApplyListener {
    fun removeOffer(isAutoApply: Boolean)
    /**
     * The empty default body means an implementer that does not override it never calls the result
     * listener back.
     */
    fun validateOffer(paymentOption: PaymentOption, onValidateOfferResultListener: ValidateOfferResultListener) {}
}

interface BottomSheetValidateApiListener {
    fun validate(paymentOption: PaymentOption?, bsResultListener: BottomSheetValidateResultListener)
}

interface BottomSheetValidateResultListener {
    fun onValidateResultListener(isValid: Boolean)
}

interface BottomSheetVerificationListener {
    fun onClick(view: View?, verificationResultListener: VerificationResultListener)
}

interface VerificationResultListener {
    fun onResult(verificationResult: VerificationResult)
}

interface ValidateOfferResultListener {
    fun onValidateOfferResponse(isValid: Boolean)
}

interface OnBankAdapterListener {
    /**
     * isTopItem tells whether the row came from the top-banks list or the full list;
     * NetBankingAdapter passes isOfferValid as true.
     */
    fun itemSelected(paymentOption: PaymentOption, isOfferValid: Boolean, isTopItem: Boolean)
    fun itemUnSelected(isTopItem: Boolean)
    fun showSkuBottomSheet(show: Boolean)
    fun updateOffer()
    fun emiSelected(paymentOption: PaymentOption, isForcedPayment: Boolean)
}

interface OnOfferDetailsListener {
    fun isActivityAlive(): Boolean
    fun getCurrentFocus(): View?
    fun updateSelectedOfferForUserSelected()
    fun removeOffer()
    fun removeOffers()
    fun showChangeOfferView(shouldShowChangeOffer: Boolean, isAutoApply: Boolean)
    fun showSnackBar(message: String?, icon: Int?, bgColor: Int?)
}

interface OnNetBankingAdapterListener {
    fun hideBottomSheet()
    fun clearFocus(endAction: (() -> Unit)?)
    fun addNewCard()
}

interface OnOtherPaymentOptionsAdapterListener {
    fun otherOptionSelected(paymentMode: PaymentMode)
    /**
     * OtherPaymentOptionsAdapter calls this before otherOptionSelected for the same mode.
     */
    fun setSelectedPaymentMode(paymentMode: PaymentMode)
    fun showOfferView(showOffer: Boolean)
    fun updateHeaderAmount(paymentOption: PaymentOption, resetAmount: Boolean)
    fun updateHeaderAmount(paymentOption: PaymentOption?)
    fun updateSelectedPaymentOption(paymentOption: PaymentOption)
    fun showOfferNotAvailableSnackBar()
    fun validateOffer()
    fun validate(paymentOption: PaymentOption, onValidateOfferResultListener: ValidateOfferResultListener)
}

interface onProgressDialogBackPressListener {
    fun onBackPressListener()
}
