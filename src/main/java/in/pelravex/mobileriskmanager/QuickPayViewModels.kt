/*
 * Runs quick pay before the full checkout. QuickPayOptionsCallback gets the saved options and
 * either fills QuickPayViewModel.quickPayModes or sets checkoutEvent. QuickPaySheetHandler lists
 * the modes in a bottom sheet, copying them into QuickPaySheetViewModel.eligibleModes, which
 * EligibilityCallback shrinks when a BNPL check says no. In the sheet, a tap pays with the option,
 * proceed opens CheckoutActivity, and cancel tells the merchant listener. ResultViewModel
 * underlies both view models and passes payment outcomes to SdkUiInitializer.checkoutProListener.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.QuickOptionsModel
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.HorizontalAdapter
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.activities.CheckoutActivity
import com.payu.ui.viewmodel.Event

/** Results of a payment started outside the checkout screen go straight to the merchant's listener. */
open class ResultViewModel(val app: Application) : BaseViewModel(app), BaseTransactionListener {
    /**
     * These callbacks do nothing, so only results, errors and WebView setup reach the merchant
     * listener.
     */
    override fun loadNextState(fragment: Fragment?) {}
    override fun loadNextState(paymentModel: PaymentModel) {}
    override fun showLoaderScreen(showLoader: Boolean) {}
    override fun setWebViewProperties(webView: WebView?, bank: Any?) {
        // With no merchant listener set, this and the forwarding methods below do nothing.
        SdkUiInitializer.checkoutProListener?.setWebViewProperties(webView, bank)
    }
    override fun loadRetryPaymentOption() {}
    override fun offerDetails(fetchOfferDetails: FetchOfferDetails?) {}
    override fun onError(errorResponse: ErrorResponse) {
        SdkUiInitializer.checkoutProListener?.onError(errorResponse)
    }
    override fun onPaymentCancel() {
        // Passes true here, while the sheet's cancel button passes false to the same listener
        // method.
        SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
    }
    override fun onPaymentFailure(response: Any) {
        SdkUiInitializer.checkoutProListener?.onPaymentFailure(response)
    }
    override fun onPaymentSuccess(response: Any) {
        SdkUiInitializer.checkoutProListener?.onPaymentSuccess(response)
    }
}

/** Quick pay before checkout: the saved options to offer, or the request to open the full checkout. */
class QuickPayViewModel(app: Application) : ResultViewModel(app) {
    /**
     * QuickPayOptionsCallback sets this to Event(true) when there is no saved option to offer.
     */
    val checkoutEvent = MutableLiveData<Event<Boolean>>()
    val showProgress = MutableLiveData<Boolean>()
    /**
     * Elements are untyped here; QuickPaySheetHandler keeps only the PaymentMode entries.
     */
    val quickPayModes = MutableLiveData<ArrayList<*>>()

    /** The request hash sent with the offer fetch. */
    fun offerDetailsListener(): String? = getRequestHash()
}

/** The quick pay sheet's state: a BNPL mode stays offered only when the user is eligible. */
class QuickPaySheetViewModel(app: Application) : ResultViewModel(app) {
    /**
     * Filled by QuickPaySheetHandler.initialize, then shrunk by EligibilityCallback as ineligible
     * modes are removed.
     */
    val eligibleModes = MutableLiveData<ArrayList<PaymentMode>>()
}

/** Saved quick-pay options become the sheet's modes; without any, the full checkout opens. */
class QuickPayOptionsCallback(private val viewModel: QuickPayViewModel) : (QuickOptionsModel?) -> Unit {
    /**
     * Progress is hidden in both branches; a null model or an empty list opens the full checkout.
     */
    override fun invoke(model: QuickOptionsModel?) {
        val modes = model?.quickOptionsList
        viewModel.showProgress.value = false
        if (modes.isNullOrEmpty()) viewModel.checkoutEvent.value = Event(true)
        else viewModel.quickPayModes.value = modes
    }
}

/** A BNPL mode the user is not eligible for is taken off the sheet. */
class EligibilityCallback(private val mode: PaymentMode, private val viewModel: QuickPaySheetViewModel) : VerifyServiceListener {
    override fun eligibilityDetails(apiResponse: ApiResponse) {
        // A null status counts as not eligible.
        val eligible = apiResponse.status == true
        (mode.optionDetail?.firstOrNull() as? BnplOption)?.isEligible = eligible
        if (!eligible) {
            // If the list has not been set yet, nothing is removed.
            val modes = viewModel.eligibleModes.value ?: return
            // Removes the first element equal to mode. Setting the same list object again is what
            // notifies observers.
            modes.remove(mode)
            viewModel.eligibleModes.value = modes
        }
    }
}

/** Fills the quick pay sheet: one row per saved option (tap pays with it) and a button for more options. */
class QuickPaySheetHandler(val activity: FragmentActivity, modes: ArrayList<*>) : RoundedCornerBottomSheet.OnBottomSheetListener {
    val tag: String = QuickPaySheetHandler::class.java.simpleName
    /**
     * Must be set before initialize, which does nothing otherwise; getInflatedView then falls back
     * to paymentModes.
     */
    var viewModel: QuickPaySheetViewModel? = null
    /**
     * Entries that are not a PaymentMode are dropped, e.g. [mode, "x"] becomes [mode].
     */
    val paymentModes: ArrayList<PaymentMode> = modes.filterIsInstanceTo(ArrayList())
    var bottomSheet: RoundedCornerBottomSheet? = null

    fun initialize() {
        // A copy, so later removals from eligibleModes leave paymentModes intact.
        viewModel?.eligibleModes?.value = ArrayList(paymentModes)
    }

    override fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
        // A snapshot taken when the sheet inflates; later eligibility removals do not change the
        // open list.
        val modes = ArrayList(viewModel?.eligibleModes?.value ?: paymentModes)
        view.findViewById<TextView>(R.id.tvTitle)?.text = activity.getString(R.string.payu_saved_option)
        // Each label is a string object of its own, so the tapped row is found by identity even
        // when two options share a label.
        val labels = ArrayList(modes.map { StringBuilder(it.name ?: it.type?.name ?: "").toString() })
        view.findViewById<RecyclerView>(R.id.rvSheetList)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = HorizontalAdapter(labels) { label ->
                val option = modes.getOrNull(labels.indexOfFirst { it === label })?.optionDetail?.firstOrNull() ?: return@HorizontalAdapter
                // The sheet is dismissed before the payment state changes.
                roundedCornerBottomSheet.dismissAllowingStateLoss()
                SdkUiInitializer.apiLayer?.updatePaymentState(
                    Utils.getPaymentModel(option, null), ViewUtils.getToolbar(activity, option.additionalCharge)
                )
            }
        }
        view.findViewById<Button>(R.id.btnProceed)?.setOnClickListener {
            roundedCornerBottomSheet.dismissAllowingStateLoss()
            // The result comes back to activity's onActivityResult under request code 102.
            activity.startActivityForResult(Intent(activity, CheckoutActivity::class.java), 102)
        }
        view.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            roundedCornerBottomSheet.dismissAllowingStateLoss()
            SdkUiInitializer.checkoutProListener?.onPaymentCancel(false)
        }
    }

    override fun handleBottomSheetClose() {}
    override fun bottomSheetAttach() {}
    override fun bottomSheetDetach() {}
}
