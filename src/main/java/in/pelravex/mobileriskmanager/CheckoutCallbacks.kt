/*
 * Small callback objects that connect checkout views, timers and fetch results to their view
 * models or fragments. Each holds its target and, when fired, writes fields or LiveData on it, so
 * the LiveData writers must be invoked on the main thread. OfferDetailsCallback stores fetched
 * offers before it runs applyOffersOnLoad. SavedCardHeightListener waits for a real layout height
 * before it starts card paging.
 */
package `in`.pelravex.mobileriskmanager

import android.app.AlertDialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.ImageDetails
import com.payu.base.models.QuickOptionsModel
import com.payu.ui.model.models.PaymentStatus
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.SavedCardsFragment
import com.payu.ui.view.fragments.WalletFragment

/** Holds a payment result while the eNACH feedback sheet is open, then reports it. */
class EnachFeedbackListener(
    private val response: Any,
    private val viewModel: CheckoutViewModel,
    private val status: PaymentStatus
) {
    fun onFeedbackDone() {
        // The response is set before the status is reported, so whatever handles the status
        // already sees it.
        viewModel.paymentResponse = response
        viewModel.notifyPaymentStatus(status)
    }
}

/** A dialog telling the user the offer could not be checked. */
class ErrorDialog(private val context: Context) {
    fun show() {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.payu_please_try_another_payment))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

/** When the offer timer runs out, a still-pending offer validation is given up. */
class OfferCountDownTimer(millis: Long, private val viewModel: CheckoutViewModel) : CountDownTimer(millis, 1000L) {
    /**
     * With the 1000 ms interval, ticks come about once a second, and timerMillis gets the time
     * still left. CountDownTimer posts to the looper of the thread that created it, so the timer
     * must be built on the main thread for these LiveData writes.
     */
    override fun onTick(millisUntilFinished: Long) {
        viewModel.timerMillis.value = millisUntilFinished
    }

    override fun onFinish() {
        viewModel.offerValidationEvent.value = com.payu.ui.viewmodel.Event(false)
    }
}

/** Fetched offers are kept and applied to the checkout. */
class OfferDetailsCallback(private val viewModel: CheckoutViewModel) : (FetchOfferDetails?) -> Unit {
    override fun invoke(details: FetchOfferDetails?) {
        // Stored before applyOffersOnLoad runs, so that call can use the new details.
        viewModel.fetchedOfferDetails = details
        viewModel.applyOffersOnLoad()
    }
}

/** Quick pay options fetched for recommendations become the saved quick options. */
class QuickPayCallback(private val viewModel: CheckoutViewModel) : (QuickOptionsModel?) -> Unit {
    override fun invoke(model: QuickOptionsModel?) {
        QuickOptionsCallback(viewModel).invoke(model)
        // A null model or list gives an empty list, so observers never receive null here.
        viewModel.recommendedModes.value = model?.recommendedOptionsList ?: ArrayList()
    }
}

/** Sodexo cards with their fetched balances replace the saved-cards screen's list. */
class SodexoBalanceCallback(private val viewModel: SavedCardsViewModel) : (QuickOptionsModel?) -> Unit {
    override fun invoke(model: QuickOptionsModel?) {
        // If the helper returns null, the current saved-cards list is left as it was.
        com.payu.ui.model.utils.Utils.getSodexoPaymentOptionList(model?.quickOptionsList)?.let {
            viewModel.savedCardsListUpdated.value = it
        }
    }
}

/** Sends each change of the phone/VPA field to the wallet view model. */
class PhoneTextWatcher(private val fragment: WalletFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null Editable is reported as an empty string.
        fragment.onPhoneTextChanged(s?.toString() ?: "")
    }
}

/**
 * Measures the saved-cards area once it is laid out: its height decides how many cards a page
 * shows. The fragment then removes this listener and asks for the page.
 */
class SavedCardHeightListener(private val fragment: SavedCardsFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Global layout fires many times; each early return waits for a later pass that has a
        // positive height and a view model.
        val height = fragment.transparentLayout?.height ?: return
        if (height <= 0) return
        val viewModel = fragment.savedCardsViewModel ?: return
        fragment.layoutListener = this
        viewModel.savedCardHeight = height
        fragment.observeSavedCardHeight()
        viewModel.savedCardHeaderSet.value = true
    }
}
