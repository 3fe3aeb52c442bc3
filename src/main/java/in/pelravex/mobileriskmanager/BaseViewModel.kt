/*
 * Holds the LiveData fields that checkout screens observe, plus the selected and pending payment
 * option. Offer checks depend on the global offer flag. Offer validation results arrive through
 * onValidateOfferResponse, which writes the global InternalConfig offer state and then fires
 * either the applied event or the failure and validation events. Every LiveData write here goes
 * through value, so these methods must run on the main thread.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.payu.base.listeners.ValidateOfferListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.viewmodel.Event

/**
 * Shared state of the checkout view models: navigation and progress events, the selected payment
 * option, and offer validation (the API layer answers [onValidateOfferResponse]).
 */
open class BaseViewModel(app: Application) : ViewModel(), ValidateOfferListener {

    /**
     * Both context fields hold the same application context, which outlives any screen and so may
     * be kept in the view model.
     */
    val appContext: Context = app.applicationContext
    val context: Context = app.applicationContext
    val resources: Resources = app.resources

    val fragmentEvent = MutableLiveData<FragmentModel>()
    val loaderOverlay = MutableLiveData<Boolean>()
    val progressDialogVisible = MutableLiveData<Boolean>()
    val progressDialogData = MutableLiveData<Boolean>()
    val offerValidationEvent = MutableLiveData<Event<Boolean>>()
    val offerNotApplicableEvent = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val offerFailureEvent = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val backNavigationEvent = MutableLiveData<Event<Boolean>>()
    val resetEvent = MutableLiveData<Boolean>()
    val hasUserAccounts = MutableLiveData<Boolean>()
    val offerAppliedEvent = MutableLiveData<Event<Boolean>>()
    val validatingOfferEvent = MutableLiveData<Event<Boolean>>()
    val resultEvent = MutableLiveData<Event<Boolean>>()
    val autoApplyOfferEvent = MutableLiveData<Event<Boolean>>()
    val showProgressBar = MutableLiveData<Event<Boolean>>()
    val errorResponseLiveData = MutableLiveData<ErrorResponse>()

    var selectedPaymentOption: PaymentOption? = null
    var pendingOption: PaymentOption? = null

    /** The request hash sent with offer validation (the same value under each caller's name). */
    var offerTimeout: String? = null

    /** Offer work is possible once offers are enabled. */
    @JvmName("isOfferReady")
    fun isReady(): Boolean = InternalConfig.isOfferEnabled

    fun getRequestHash(): String? = offerTimeout
    fun getSelectedOffer(): String? = offerTimeout
    fun getOfferPaymentType(): String? = offerTimeout

    /**
     * True only when offers are enabled and an option has been chosen, through setPaymentOption or
     * a direct assignment.
     */
    fun canApplyOffer(): Boolean = isReady() && selectedPaymentOption != null
    fun isClickAllowed(): Boolean = isReady()
    fun isOfferValidationAllowed(): Boolean = isReady()

    /**
     * Sets the selected and pending option to the same value; passing null clears both.
     */
    fun setPaymentOption(option: PaymentOption?) {
        selectedPaymentOption = option
        pendingOption = option
    }

    /**
     * Clears offer state held on the global InternalConfig, so the change reaches every screen
     * that reads it, not just this view model.
     */
    fun resetOfferState() {
        InternalConfig.selectedOfferInfo = null
        InternalConfig.userSelectedOfferInfo = null
    }

    fun onEmptyPaymentOptions() {
        resultEvent.value = Event(false)
    }

    open fun showProgressDialog(showDialog: Boolean) {
        progressDialogVisible.value = showDialog
    }

    open fun onError(errorResponse: ErrorResponse) {
        errorResponseLiveData.value = errorResponse
    }

    /** The validated offer becomes the selected one; a missing or invalid offer is reported as a failure. */
    override fun onValidateOfferResponse(selectedOfferInfo: SelectedOfferInfo?) {
        // The progress bar is hidden first, whatever the outcome.
        showProgressBar.value = Event(false)
        if (selectedOfferInfo != null && selectedOfferInfo.isValid) {
            InternalConfig.selectedOfferInfo = selectedOfferInfo
            offerAppliedEvent.value = Event(true)
        } else {
            // A null or invalid result is still stored as the selected offer. The failure pair
            // carries its reason text, or null when there is no result or no reason.
            InternalConfig.selectedOfferInfo = selectedOfferInfo
            offerFailureEvent.value = Pair(Event(true), selectedOfferInfo?.failureReason?.toString())
            offerValidationEvent.value = Event(false)
        }
    }
}
