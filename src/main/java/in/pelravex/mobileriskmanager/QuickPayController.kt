/*
 * Drives a quick-pay flow inside a host FragmentActivity. Constructing the controller obtains its
 * view model, starts the payment-options, offers, config and quick-pay fetches through
 * SdkUiInitializer.apiLayer, then subscribes to the view model's LiveData. Three streams steer the
 * UI: a checkout event starts CheckoutActivity, and a progress flag shows or dismisses a
 * PayUProgressDialog. The third, the list of quick-pay modes, builds a QuickPaySheetHandler with
 * its own view model, checks eligibility for BNPL modes and shows a bottom sheet. The controller
 * also serves as the dialog's back-press listener, which cancels the whole flow.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Intent
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.onProgressDialogBackPressListener
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.PayUProgressDialog
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.activities.CheckoutActivity
import com.payu.ui.viewmodel.Event

class QuickPayController(val activity: FragmentActivity) :
    onProgressDialogBackPressListener {

    /**
     * The millisecond suffix gives each controller its own ViewModelProvider key. Two controllers
     * on the same activity therefore get separate QuickPayViewModel instances instead of sharing
     * one.
     */
    val tag: String = QuickPayController::class.java.simpleName + System.currentTimeMillis()
    var viewModel: QuickPayViewModel? = null
    var progressDialog: PayUProgressDialog? = null

    /**
     * All fetches and observers start during construction, and there is no separate start call.
     */
    init {
        initialize()
    }

    /**
     * observes live data
     */
    fun observeLiveData() {
        // Each observer is bound to the activity's lifecycle, so callbacks stop once the activity
        // is destroyed.
        viewModel?.checkoutEvent?.observe(activity, ::onCheckoutRequested)
        viewModel?.showProgress?.observe(activity, ::onProgressVisible)
        viewModel?.quickPayModes?.observe(activity, ::showQuickPaySheet)
    }

    /**
     * initialize the custom quick pay sheet
     */
    fun initialize() {
        val params: HashMap<String, String> = hashMapOf()
        viewModel =
            ViewModelProvider(activity, SdkViewModelFactory(activity.application, params))[tag, QuickPayViewModel::class.java]

        // The stored pair supplies the user token (first) and the mobile number (second) for the
        // quick-pay request. Either missing value becomes an empty string.
        val pair = Utils.getGlobalVaultStoredUserToken(activity.applicationContext)
        val paramsMap: HashMap<String, String> = hashMapOf()
        paramsMap["userToken"] = pair.first.orEmpty()
        paramsMap["mobileNumber"] = pair.second.orEmpty()
        val viewModel = viewModel ?: return
        // Set before observeLiveData runs at the end of this method. LiveData hands its latest
        // value to a newly attached active observer, so the progress dialog still appears.
        viewModel.showProgress.value = true
        SdkUiInitializer.apiLayer?.fetchPaymentOptions(viewModel) {}
        val userConsentDetails =
            Utils.getUserConsent(viewModel.app.applicationContext)
        // Stored globally before the offer fetch that follows.
        InternalConfig.userConsentAvailableForPersonalisedOffers =
            userConsentDetails
        SdkUiInitializer.apiLayer?.fetchOfferDetails(
            true,
            viewModel.offerDetailsListener()
        ) {}
        SdkUiInitializer.apiLayer?.fetchConfig()
        // Responses to this request arrive through QuickPayOptionsCallback, which wraps this view
        // model.
        SdkUiInitializer.apiLayer?.fetchGvQuickPay(
            paramsMap,
            false,
            QuickPayOptionsCallback(viewModel)
        )
        AnalyticsUtils.logGetQuickPayOptionsEvent(viewModel.app)
        observeLiveData()
    }

    /**
     * back press listener
     */
    override fun onBackPressListener() {
        // Cancelling runs in this order: hide the dialog, clear cached API responses, report the
        // cancellation to the checkout listener, then stop the pending quick-pay task.
        progressDialog?.dismiss()
        SdkUiInitializer.apiLayer?.resetApiResponseRepo()
        SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
        SdkUiInitializer.apiLayer?.cancelQuickPayTask()
    }

    private fun dismissDialog(quickPayController: QuickPayController) {
        // Only a showing dialog is dismissed and cleared. One that is not showing stays in the
        // field and is reused by the next show.
        quickPayController.progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                quickPayController.progressDialog = null
            }
        }
    }

    /**
     * shows checkout of the selected quick pay option
     */
    private fun onCheckoutRequested(checkoutRequested: Event<Boolean>) {
        // Comparing with true treats null and false alike, so only a content of true starts
        // checkout.
        if (checkoutRequested.contentIfNotHandled == true) {
            viewModel?.let {
                // Request code 102 is what the activity receives in its result callback when
                // CheckoutActivity finishes.
                activity.startActivityForResult(
                    Intent(
                        activity,
                        CheckoutActivity::class.java
                    ), 102
                )
                // Clearing the flag goes through onProgressVisible, which dismisses the dialog 200
                // ms later.
                it.showProgress.value = false
            }
        }
    }

    /**
     * manage visibility of the progress dialog
     */
    private fun onProgressVisible(progressVisible: Boolean) {
        if (progressVisible) {
            // The dialog is created once and then kept, with this controller as its back-press
            // listener.
            if (progressDialog == null) {
                progressDialog =
                    PayUProgressDialog(
                        activity,
                        null,
                        true,
                        this@QuickPayController
                    )
            }
            progressDialog?.show()
        } else {
            // Handler() binds to the looper of the calling thread, which here is the thread
            // delivering the LiveData value. Dismissal then runs 200 ms later on that thread.
            val handler = Handler()
            handler
                .postDelayed({ dismissDialog(this@QuickPayController) }, 200)
        }
    }

    /**
     * shows the quick pay options in the custom quick pay sheet
     */
    private fun showQuickPaySheet(payModesToBeShown: ArrayList<*>) {
        // Every emission builds a fresh handler and sheet, and the sheet's view model is keyed by
        // the handler's own tag.
        val quickPayHandler = QuickPaySheetHandler(activity, payModesToBeShown)
        val params: HashMap<String, String> = hashMapOf()
        quickPayHandler.viewModel = ViewModelProvider(
            quickPayHandler.activity,
            SdkViewModelFactory(quickPayHandler.activity.application, params)
        )[quickPayHandler.tag, QuickPaySheetViewModel::class.java]
        quickPayHandler.initialize()
        val user = quickPayHandler.viewModel
        if (user != null) {
            // Only BNPL modes are collected. For each one, the first optionDetail entry is checked
            // as a PaymentOption, and the result goes to EligibilityCallback along with the
            // sheet's view model.
            val bnplModes = arrayListOf<PaymentMode>()
            for (paymentMode in quickPayHandler.paymentModes) {
                if (paymentMode.type == PaymentType.BNPL) {
                    bnplModes.add(paymentMode)
                }
            }
            for (bnpl in bnplModes) {
                val apiLayer = SdkUiInitializer.apiLayer
                if (apiLayer != null) {
                    val paymentOption = bnpl.optionDetail[0] as PaymentOption
                    apiLayer.verifyEligibilityAPI(
                        paymentOption,
                        EligibilityCallback(bnpl, user)
                    )
                }
            }
        }
        // Registers the sheet's view model as the transaction listener before the sheet is shown.
        SdkUiInitializer.apiLayer?.connectListener(
            quickPayHandler.activity,
            quickPayHandler.viewModel as BaseTransactionListener
        )
        quickPayHandler.bottomSheet =
            RoundedCornerBottomSheet.newInstance(AppResources.layout.bottomsheet_quick_pay)
        // The handler receives the sheet's callbacks, and the sheet is shown through the
        // activity's fragment manager.
        quickPayHandler.bottomSheet?.setListener(quickPayHandler)
        quickPayHandler.bottomSheet?.dialog?.setCanceledOnTouchOutside(false)
        quickPayHandler.bottomSheet!!.show(quickPayHandler.activity.supportFragmentManager, null)
    }
}
