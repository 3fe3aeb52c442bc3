/*
 * Drives a checkout screen. It keeps the screen's state in LiveData fields that fragments observe,
 * and it receives the SDK's transaction, EMI, card BIN, image, verification, GAID and offer-filter
 * callbacks. Control runs from initializeCheckout and handlePaymentModes to onPaymentModeSelected,
 * which routes the chosen PaymentType to a fragment, bottom sheet or API call, and ends in
 * handlePaymentResult and notifyPaymentStatus. Navigation is only requested by posting
 * FragmentModel or layout events for observers to act on. Screen flags set by setScreenFlags
 * choose what recalculateForSelection fires, while offer state lives in InternalConfig, shared
 * with OfferFilterManager.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.listeners.OnFetchGaidListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.PaymentVerificationListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.DrawableType
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.otpparser.OtpParser
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.managers.EnachDialogHandler
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.managers.OfferFilterListener
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.models.PaymentStatus
import com.payu.ui.model.models.SnackBarModel
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.Event
import java.util.Stack
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

/**
 * ViewModel responsible for managing the Checkout flow.
 *
 * This ViewModel handles payment option selection, offer validation,
 * saved card handling, navigation events, and amount updates.
 *
 * UI components (Activity / Fragment) subscribe to LiveData states
 * exposed from this ViewModel.
 *
 * @param application Application context used for resource access
 */
class CheckoutViewModel(application: Application) : BaseViewModel(application), BaseTransactionListener,
OnEmiDetailsListener,
OnCardBinInfoListener,
OnFetchImageListener,
PaymentVerificationListener,
OnFetchGaidListener,
OfferFilterListener
{

    // Helpers here are extension functions on CheckoutViewModel, so they read and write the
    // instance's fields through their receiver. Inside the class they are called like members;
    // code outside needs the companion in scope to call the public ones.
    companion object {
        /** Starts loading indicators */
        private fun CheckoutViewModel.startLoading() {
            // Sets both loading flags. Callers in this class later clear only isLoading, so
            // loadingState stays true after a fetch.
            loadingState.value = true
            isLoading.value = true
        }

        /** Checks if list only contains Sodexo payments */
        private fun CheckoutViewModel.isNonSodexoEmpty(list: ArrayList<PaymentMode>?): Boolean {
            // Collects every mode that is neither SODEXO nor CLOSED_LOOP_WALLET.
            val filtered = ArrayList<PaymentMode>()
            list?.forEach {
                if (it.type != PaymentType.SODEXO && it.type != PaymentType.CLOSED_LOOP_WALLET)
                    filtered.add(it)
            }
            // True only for a non-empty list made solely of those two types. [SODEXO,
            // CLOSED_LOOP_WALLET] gives true and [CARD, SODEXO] gives false; null or empty gives
            // false because of the second check.
            return filtered.isEmpty() && !list.isNullOrEmpty()
        }

        /** Starts the offer countdown timer */
        private fun CheckoutViewModel.startOfferTimer() {
            val tagTemp = tag
            // Starts a 30,000 ms OfferCountDownTimer bound to this view model and keeps it in
            // offerTimer, so cancelTimer (also reached through showGlobalVault) can stop it.
            val timerTemp = OfferCountDownTimer(
                30000L,
                this
            ).start()
            offerTimer = timerTemp
        }

        /** Updates recommended modes */
        private fun CheckoutViewModel.updateRecommendedModes(list: ArrayList<PaymentMode>?) {
            // Clearing first replaces the recommendations from an earlier fetch rather than
            // appending to them.
            recommendedList.clear()
            list?.let { recommendedList.addAll(it) }
            // Recommendations are published only once paymentModes holds entries. Before that they
            // wait in recommendedList for updateOfferModes.
            if (!paymentModes.isNullOrEmpty()) {
                // A selected offer that is valid narrows the list through OfferFilterManager. No
                // offer, or an invalid one, publishes recommendedList itself, so the LiveData then
                // holds the same ArrayList that the next call clears and refills.
                recommendedModes.value =
                    if (InternalConfig.selectedOfferInfo != null) {
                        InternalConfig.selectedOfferInfo?.let {
                            if (it.isValid) OfferFilterManager.filterRecommendedMode(recommendedList)
                            else recommendedList
                        } ?: recommendedList
                    } else recommendedList
            }
        }

        /** Validates the selected offer if an option is selected */
        private fun CheckoutViewModel.delayedOptionUpdate() {
            // Runs 300 ms after a saved card or Sodexo card is picked in recalculateForSelection.
            // With no selected option, nothing is validated.
            selectedPaymentOption?.let { validateSelectedOffer() }
        }

        /** Updates vault availability */
        private fun CheckoutViewModel.updateVaultState(list: ArrayList<PaymentMode>?) {
            // The first element of the stored pair is the user token. With a token present,
            // sodexoPending becomes true when the fetched list is null or empty and false
            // otherwise; without a token, sodexoPending keeps its value.
            val stored = Utils.getGlobalVaultStoredUserToken(application).first
            if (!stored.isNullOrEmpty()) sodexoPending.value = list.isNullOrEmpty()
            // vaultAvailable tracks only whether a token is stored. For example, it is true when a
            // token exists even if the list came back empty.
            vaultAvailable.value = !Utils.getGlobalVaultStoredUserToken(application).first.isNullOrEmpty()
        }

        /** Runs the NFC card loader with the application context */
        private fun CheckoutViewModel.clearSdkCache() {
            // initializeCheckout runs this on a new single-thread executor when NFC is enabled, so
            // the smart card list loads off the calling thread.
            NfcCardManager.loadSmartCardList(application)
        }

        /** Filters payment modes based on offers */
        fun CheckoutViewModel.filterSavedModes(list: ArrayList<PaymentMode>?): ArrayList<PaymentMode>? =
            if (InternalConfig.userSelectedOfferInfo != null)
                /**
                 * Filtering happens only when the user has picked an offer. Otherwise the same
                 * list instance is returned unchanged, including null.
                 */
                OfferFilterManager.filterSavedPaymentMode(list)
            else list

        /** Fetches quick pay options when RE options are enabled */
        private fun CheckoutViewModel.loadReOptions() {
            // SI transactions never request RE options and fall through to the personalised-offers
            // check below.
            if (!Utils.isSiTxn()) {
                // Only an explicit true enables the request; a null config or flag counts as
                // disabled.
                val reOptions = SdkUiInitializer.apiLayer?.config?.enableREOptions == true
                if (reOptions) {
                    // Keys are added only for values that are present, so a missing amount or
                    // phone leaves that key out of the request.
                    val param = HashMap<String, String>()
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.let {
                        param["amount"] = it
                    }
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.phone?.let {
                        param["mobileNumber"] = it
                    }

                    // QuickPayCallback receives the result. The function returns here whether or
                    // not apiLayer exists, so the fallback below runs only when RE options are not
                    // requested.
                    SdkUiInitializer.apiLayer?.fetchGvQuickPay(
                        param = param,
                        quickPayListener = QuickPayCallback(this)
                    ) ?: return
                    return
                }
            }
            // With personalised offers available, an empty, non-null recommended list is published
            // in place of the initial null.
            if (InternalConfig.isUserPersonalizedOffersAvailable)
                recommendedModes.value = ArrayList()
        }

        /** Recalculates payment amount using additional charges and GST */
        fun CheckoutViewModel.recalculateAmount(
            finalPayableAmount: Double? = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull(),
            additionalCharge: Double? = null,
            gstFlat: Double? = null,
            gstPct: Double? = null,
            skipAll: Boolean = false,
            resetAll: Boolean = false
        ) {
            // Cases are tried in order. skipAll shows zero. A null or 0.0 charge without resetAll
            // restores the plain params amount. A non-zero charge is added. A missing charge with
            // resetAll restores the amount less the instant discount.
            when {
                skipAll -> amountText.value = Utils.getFormattedAmount(0.0, application)
                !resetAll && (additionalCharge == null || additionalCharge == 0.0) -> resetAmount()
                additionalCharge != null && additionalCharge != 0.0 -> {
                    // The charge is treated as GST-inclusive; gstPercentage stores gstPct as text.
                    totalAmount = additionalCharge.toString()
                    gstPercentage = gstPct.toString()
                    // A non-zero flat GST wins over a percentage. Example: charge 50.0 with gstPct
                    // 25.0 gives base 50 / 1.25 = 40.0 and gstAmount 10.0, while charge 20.0 with
                    // gstFlat 2.0 gives base 18.0 and gstAmount 2.0.
                    baseAmount = when {
                        gstFlat != null && gstFlat != 0.0 -> additionalCharge - gstFlat
                        gstPct != null -> additionalCharge / (1 + gstPct / 100)
                        else -> additionalCharge
                    }.toString()
                    gstAmount = (additionalCharge - baseAmount.toDouble()).toString()
                    // The displayed total is the payable amount plus the whole charge, so 1000.0
                    // and 50.0 show 1050.0. A null payable amount makes the total null as well.
                    val total = finalPayableAmount?.plus(totalAmount.toDouble())
                    amountText.value = Utils.getFormattedAmount(total, application)
                }
                else -> resetAmount(resetAll = resetAll)
            }
        }

        /** Resets amount to original value */
        fun CheckoutViewModel.resetAmount(skipAll: Boolean = false, resetAll: Boolean = false) =
            updateAmountDisplay(skipAll, resetAll)

        /** Updates UI flags related to payment flow */
        fun CheckoutViewModel.setScreenFlags(
            paymentPending: Boolean = false,
            savedCard: Boolean = false,
            inProgress: Boolean = false,
            showEnachPrompt: Boolean = false,
            showNetBankingPrompt: Boolean = false,
            showWalletPrompt: Boolean = false,
            showOtpPrompt: Boolean = false,
            showUpiPrompt: Boolean = false
        ) {
            // Any flag not passed is reset to false, so a call naming one flag clears the other
            // seven. recalculateForSelection later acts on whichever of these is true first.
            paymentOptionPending = paymentPending
            savedCardSelected = savedCard
            paymentInProgress = inProgress
            this.showEnachPrompt = showEnachPrompt
            this.showNetBankingPrompt = showNetBankingPrompt
            this.showOtpPrompt = showOtpPrompt
            this.showUpiPrompt = showUpiPrompt
            this.showWalletPrompt = showWalletPrompt
        }
    }

    var sessionTimer: CountDownTimer? = null
    // Holds the timer started by startOfferTimer so cancelTimer can stop it.
    var offerTimer: CountDownTimer? = null
    // Set by initOtpParser for the current activity.
    var otpParser: OtpParser? = null
    var attemptCount = 0
    val tag = CheckoutViewModel::class.java.simpleName
    // recalculateAmount writes these four amount strings. updateAmountDisplay resets the first
    // three to "0.0" but leaves gstPercentage as it was.
    var totalAmount = "0.0"
    var baseAmount = "0.0"
    var gstAmount = "0.0"
    var gstPercentage = "0.0"
    // Set in onPaymentModeSelected and cleared on back from the second screen. isEnachSelected and
    // handlePaymentResult read its type.
    var selectedMode: PaymentMode? = null
    // True only while an EMI details request is outstanding. During that time onError shows an EMI
    // snackbar instead of forwarding the error. emiDetailsReceived or the next mode selection
    // clears it.
    var emiRequested = false
    // Screen flags, set together by setScreenFlags. recalculateForSelection checks
    // savedCardSelected, paymentInProgress, paymentOptionPending, showEnachPrompt,
    // showNetBankingPrompt, showWalletPrompt, showOtpPrompt and showUpiPrompt in that order and
    // acts only on the first true one.
    var showNetBankingPrompt = false
    var showEnachPrompt = false
    var paymentOptionPending = false
    // Set by handlePaymentResult before notifyPaymentStatus runs. While it is null,
    // notifyPaymentStatus reports a cancel whatever the status, and getPayUEncodedId finds no id.
    var paymentResponse: Any? = null
    var savedCardSelected = false
    var paymentInProgress = false
    var showWalletPrompt = false
    var showUpiPrompt = false
    var showOtpPrompt = false
    var retryLimit = 3
    // Saved quick options after offer filtering, as the UI shows them. quickOptionsList keeps the
    // unfiltered source that updateOfferModes filters again.
    var quickOptions = MutableLiveData<ArrayList<PaymentMode>?>()
    var sodexoOptions = MutableLiveData<ArrayList<PaymentMode>?>()
    // Modes for the list screen. Set to null for an empty mode list, and also when auto-apply is
    // turned on while saved offers exist.
    var visibleModes = MutableLiveData<ArrayList<PaymentMode>?>()
    var amountText = MutableLiveData<String>()
    var merchantNameText = MutableLiveData<String>()
    val merchantLogo = MutableLiveData<ImageDetails>()
    val bottomSheetEvent = MutableLiveData<Pair<Int, BottomSheetManager?>>()
    val toggleEvent = MutableLiveData<Pair<Int, Boolean>>()
    val bottomSheetTagEvent = MutableLiveData<Pair<Int, String>>()
    val dialogVisible = MutableLiveData<Boolean>()
    val loaderVisible = MutableLiveData<Boolean>()
    val cardFlowEvent = MutableLiveData<Boolean>()
    val paymentOptionSelected = MutableLiveData<Boolean>()

    val loadingState = MutableLiveData<Boolean>()
    val snackBarEvent = MutableLiveData<SnackBarModel>()
    val selectedSavedCard = MutableLiveData<SavedCardOption?>()
    val selectedSodexoCard = MutableLiveData<SodexoCardOption?>()
    val backPressedEvent = MutableLiveData<Boolean>()
    val enachEvent = MutableLiveData<Boolean>()
    val emiEvent = MutableLiveData<Boolean>()
    val selectedOption = MutableLiveData<PaymentOption?>()
    val toolbarTitleRes = MutableLiveData<Int>()
    val closeEvent = MutableLiveData<Boolean>()
    var tooltipEvent = MutableLiveData<ToolTipModel>()
    var ctaEnabled = MutableLiveData<Boolean>()
    var backEnabled = MutableLiveData<Boolean>()
    var siTxnEnabled = MutableLiveData<Boolean>()
    var errorText = MutableLiveData<String>()
    // Kept as a property so the companion's extension helpers can pass the context to resources
    // and Utils.
    val application = application
    var customNoteText = MutableLiveData<String>()
    var siSupported = MutableLiveData<Boolean>()
    val progressStep = MutableLiveData<Int>()
    val headerText = MutableLiveData<String>()
    var timerMillis = MutableLiveData<Long>()
    var offerModes = MutableLiveData<ArrayList<PaymentMode>?>()
    val showOfferFilter = MutableLiveData<Boolean>()
    val notAutoApply = MutableLiveData<Boolean>()
    var errorEvent = MutableLiveData<Event<String>>()
    // The setter gets another JVM name because setOfferAutoApply(Boolean) below would otherwise
    // clash with the generated setter's JVM signature.
    @set:JvmName("assignOfferAutoApply")
    var offerAutoApply: Boolean = false
    val paymentId = MutableLiveData<String>()
    val offerDetails = MutableLiveData<FetchOfferDetails?>()
    // Cached offer details. applyOffersOnLoad republishes them, and updateOffers re-filters and
    // replaces them.
    var fetchedOfferDetails: FetchOfferDetails? = null
    var initialized = MutableLiveData<Boolean>()
    var otpFlowEvent = MutableLiveData<Boolean>()
    var walletFlowEvent = MutableLiveData<Boolean>()
    var paymentButtonEnabled = MutableLiveData<Boolean>()
    var netBankingFlowEvent = MutableLiveData<Boolean>()
    val loadingVisible = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val sodexoPending = MutableLiveData<Boolean>()
    var walletStep = MutableLiveData<Int>()
    var offerStep = MutableLiveData<Int>()
    var titleText = MutableLiveData<String>()
    var subtitleText = MutableLiveData<String>()
    var footerText = MutableLiveData<String>()
    var refreshRequired = MutableLiveData<Boolean>()
    var promoVisible = MutableLiveData<Boolean>()
    var loaderScreenVisible = MutableLiveData<Boolean>()
    var otpVisible = MutableLiveData<Boolean>()
    // Sent as "merchantid" in the quick pay request.
    var merchantId = ""
    var defaultText = ""
    // When non-null, handlePaymentModes starts payment verification with this view model as the
    // listener.
    var pendingBundle: Bundle? = null
    // Set by updateOfferModes when no saved mode matches the current offer; setOfferAutoApply
    // reads it.
    var noSavedOffers = false
    // Starts as null; updateRecommendedModes, loadReOptions and updateOfferModes publish into it.
    var recommendedModes = MutableLiveData<ArrayList<PaymentMode>?>(null)
    var siVisible = MutableLiveData<Boolean>()
    var vaultAvailable = MutableLiveData<Boolean>()
    // Holds the list from the last closed-loop or Sodexo balance fetch that contained only those
    // two types.
    var quickModes = ArrayList<PaymentMode>()
    val sodexoEvent = MutableLiveData<Pair<Event<Boolean>, SodexoCardOption?>>()
    val digitalFlowEvent = MutableLiveData<Boolean>()
    val selectedOptionLive = MutableLiveData<PaymentOption?>()
    val subscriptionEnabled = MutableLiveData<Boolean>()
    // Full mode list from the payment options fetch. Its size decides whether L1 and NEFT/RTGS
    // options open a bottom sheet or go straight to updatePaymentState.
    var paymentModes: ArrayList<PaymentMode>? = null
    // Backing list for recommended modes; updateRecommendedModes clears and refills it in place.
    val recommendedList = ArrayList<PaymentMode>()
    // Unfiltered saved options, replaced whenever a fetch returns a non-empty list.
    var quickOptionsList: ArrayList<PaymentMode>? = ArrayList()
    var changeOfferEvent = MutableLiveData<Event<Boolean>>()
    // Null until consent is known. updateOffers treats null, false and true differently.
    var userConsent: Boolean? = null
    val amountInput = MutableLiveData<Editable?>()
    val phoneValid = MutableLiveData<Boolean>()
    // Read once, at construction, from the payment params.
    var userPhone: String? = null
    // Filled once by getUserAccountTiles and reused afterwards.
    val userTiles = ArrayList<TilesData>()
    var unknownStatusEvent = MutableLiveData<Event<Boolean>>()
    val showOfferEvent = MutableLiveData<Event<Boolean>>()
    val forcedPaymentFlag = MutableLiveData<Boolean>()

    init {
        userPhone = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
    }

    fun initOtpParser(activity: ComponentActivity) {
        // lifeCycleOnDestroy runs on the instance that getInstance returns for this activity, and
        // then the result of a fresh getInstance call is stored.
        OtpParser.getInstance(activity)?.lifeCycleOnDestroy()
        otpParser = OtpParser.getInstance(activity)
    }

    fun notifyPaymentStatus(s: PaymentStatus) {
        // The overlay is raised before any reporting.
        loaderOverlay.value = true
        // With no stored response, every status, SUCCESS included, ends in onPaymentCancel(true).
        // With a stored response, only SUCCESS and FAILED are forwarded, and other statuses report
        // nothing.
        if (paymentResponse != null) {
            when (s) {
                PaymentStatus.SUCCESS   -> {
                    SdkUiInitializer.checkoutProListener?.onPaymentSuccess(paymentResponse!!)
                }

                PaymentStatus.FAILED    -> {
                    SdkUiInitializer.checkoutProListener?.onPaymentFailure(paymentResponse!!)
                }

                else                    -> {
                }
            }
        } else {
            SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
        }
    }

    // A null fragment is ignored. The "DynamicFragment" tag makes handleFragmentBack ignore back
    // presses on this screen.
    override fun loadNextState(fragment: Fragment?) {
        if (fragment != null) {
            this@CheckoutViewModel.showFragment(
                fragment, "DynamicFragment", null
            )
        }
    }

    // Both arguments must be non-null. The option is stored as selectedPaymentOption first so
    // recalculateForSelection can read it. CARD and SODEXO mark the saved card flow and open a
    // sheet with no manager. L1_OPTION and NEFTRTGS mark a pending option and open the bank sheet
    // tagged "L1Option". Any other type stores the option without opening a sheet.
    fun openBottomSheet(t: PaymentType?, option: PaymentOption?) {
        if (t != null && option != null) {
            selectedPaymentOption = option
            "bottom sheet type $t"
            when (t) {
                PaymentType.CARD        -> {
                    setCardFlowFlag()
                    bottomSheetEvent.value = Pair(
                    R.layout.bottom_sheet_saved_card, null
                ) }

                PaymentType.L1_OPTION   -> {
                    setScreenFlags(paymentPending = true)
                    bottomSheetTagEvent.value = Pair(
                    R.layout.bottom_sheet_bank, "L1Option"
                ) }

                PaymentType.NEFTRTGS    -> {
                    setScreenFlags(paymentPending = true)
                    bottomSheetTagEvent.value = Pair(
                    R.layout.bottom_sheet_bank, "L1Option")
                }

                PaymentType.SODEXO      -> {
                    setCardFlowFlag()
                    bottomSheetEvent.value =
                    Pair(R.layout.bottom_sheet_sodexo_card, null)
                }

                else                    -> {
                }
            }
        }
    }

    fun openOptionList(m: PaymentMode) {
        // Gets the options of this mode's type from paymentModes; a null or empty result opens
        // nothing.
        val list = Utils.getPaymentOptionList(paymentModes, m.type)
        if (list != null && list.size > 0) {
            openSavedBanks(list, m.type)
        }
    }

    // Handles a tap on a saved quick option. CARD selects its first option and opens the card
    // sheet. Closed-loop wallet and Sodexo options with fetchedStatus 0 fetch a balance first and
    // republish the quick options, and Sodexo with status 1 opens the Sodexo sheet. Other types
    // only select their first option.
    fun onQuickOptionSelected(mode: PaymentMode) {
        when (mode.type) {
            PaymentType.CARD                -> {
                selectedOptionLive.value = mode.optionDetail?.first()
                AnalyticsUtils.logCheckoutL1CTAClickEvent(application,
                    "Saved Card",
                    "Quick Options",
                    mode.isOfferValid
                )
                openBottomSheet(mode.type, mode.optionDetail?.get(0))
            }

            PaymentType.CLOSED_LOOP_WALLET  -> {
                val option = mode.optionDetail?.get(0) as SodexoCardOption
                selectedOptionLive.value = option
                // Only status 0 starts a balance fetch, and only when both the params phone and
                // InternalConfig.walletIdentifier are present. Other statuses just keep the
                // selection.
                if (option.fetchedStatus == 0) {
                    val phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
                    val walletIdentifier = InternalConfig.walletIdentifier
                    if (phone != null && walletIdentifier != null) {
                        SdkUiInitializer.apiLayer?.getBalanceForClosedLoopWallet(walletIdentifier,
                            phone) { quickOptionsModel ->
                            val list = quickOptionsModel?.quickOptionsList
                            if (list != null && list.size != 0) {
                                // A list made only of Sodexo and closed-loop modes is stored as
                                // quickOptionsList and quickModes as well as being published.
                                if (isNonSodexoEmpty(list)) {
                                    quickOptionsList = list
                                    quickOptions.value = filterSavedModes(list)
                                    quickModes = list
                                } else {
                                    // A mixed list is published and stored, and its Sodexo options
                                    // are also published to sodexoOptions when there are any;
                                    // quickModes keeps its previous value.
                                    val model = QuickOptionsModel()
                                    model.quickOptionsList = list
                                    quickOptions.value = filterSavedModes(model.quickOptionsList)
                                    quickOptionsList = model.quickOptionsList
                                    val sodexoList = model.quickOptionsList?.let { Utils.getSodexoPaymentOptionList(it) }
                                    if (!sodexoList.isNullOrEmpty()) sodexoOptions.value = sodexoList
                                }
                            } else {
                                // An empty or missing balance result clears the quick options.
                                quickOptions.value = null
                            }
                        }
                    }
                }
            }

            PaymentType.SODEXO -> {
                val option = mode.optionDetail?.get(0) as SodexoCardOption
                // Status 0 handles the result as the closed-loop branch does, but fetches through
                // getBalanceFromSodexo with no phone or identifier check. Status 1 opens the
                // bottom sheet for this option instead. selectedOptionLive is not set in this
                // branch.
                when (option.fetchedStatus) {
                    0    -> SdkUiInitializer.apiLayer?.getBalanceFromSodexo { response ->
                        val list = response?.quickOptionsList
                        if (list != null && list.size != 0) {
                            if (isNonSodexoEmpty(list)) {
                                quickOptionsList = list
                                quickOptions.value = filterSavedModes(list)
                                quickModes = list
                            } else {
                                val model = QuickOptionsModel()
                                model.quickOptionsList = list
                                quickOptions.value = filterSavedModes(model.quickOptionsList)
                                quickOptionsList = model.quickOptionsList
                                val sodexoList = model.quickOptionsList?.let { Utils.getSodexoPaymentOptionList(it) }
                                if (!sodexoList.isNullOrEmpty()) sodexoOptions.value = sodexoList
                            }
                        } else {
                            quickOptions.value = null
                        }
                    }

                    1    -> openBottomSheet(mode.type, option)
                    else -> {
                    }
                }
            }

            else -> {
                selectedOptionLive.value = mode.optionDetail?.first()
            }
        }
    }

    fun validateSelectedOffer() {
        // Does nothing until isReady() allows it.
        if (!isReady()) return
        selectedPaymentOption?.let {
            val bankName = it.bankName
            // An option without a paymentType is skipped without any event.
            val payment = it.paymentType?.name ?: return
            // The validation event is raised before the request, which gets this view model as its
            // listener.
            offerValidationEvent.value = Event(true)
            // Only saved cards send their card token; other options send null.
            SdkUiInitializer.apiLayer?.validateOfferDetails(payment,
                null,
                bankName,
                when (it) {
                    is SavedCardOption -> it.cardToken
                    else               -> null
                },
                getRequestHash(),
                this
            )
        }
    }

    fun getUserAccountTiles(): ArrayList<TilesData> {
        // Tiles are built once from InternalConfig.userAccountInfoList. While that list is null or
        // empty, the cache stays empty and the next call tries again; once filled, later changes
        // to the source are not picked up.
        if (userTiles.isEmpty()) {
            InternalConfig.userAccountInfoList?.forEach { info ->
                userTiles.add(TilesData(info.bankName,
                    info.accountNo?.let {
                        // The account number is masked using the account string resource; a null
                        // number gives a null subtitle.
                        Utils.getMaskedAccountNoForTpv(
                            R.string.payu_account_string, application, it
                        )
                    },
                    info.imageUrl))
            }
        }
        return userTiles
    }

    fun initializeCheckout() {
        // Loads the NFC smart card list on a background thread when NFC is enabled.
        if (InternalConfig.isNfcEnabled) {
            Executors.newSingleThreadExecutor().execute { clearSdkCache() }
        }

        // Consent is written both to InternalConfig and to userConsent, so updateOffers starts
        // from the stored choice.
        val userConsentDetails = Utils.getUserConsent(application)
        InternalConfig.userConsentAvailableForPersonalisedOffers = userConsentDetails
        userConsent = userConsentDetails
        // Offers are filtered before the options fragment is requested.
        applyOffersOnLoad()
        this@CheckoutViewModel.showFragment(
            com.payu.ui.view.fragments.PaymentOptionFragment(), "PaymentOptionFragment", null
        )
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount
        // An amount that does not parse to a number reaches the formatter as null.
        amountText.value = Utils.getFormattedAmount(amount?.toDoubleOrNull(), application)
        val key = SdkUiInitializer.apiLayer?.config?.merchantName
        // Only the first 25 characters of the merchant name are used, so a 30-character name loses
        // its last five.
        merchantNameText.value = application.getString(R.string.payu_pay_merchant,
            key?.take(25)
        )
        SdkUiInitializer.apiLayer?.config?.merchantLogo?.let {
            // The merchantLogo string is read as a drawable resource id. If no drawable comes
            // back, the logo is set to null.
            val drawable = ResourceUtils.getDrawable(application, it.toInt())
            merchantLogo.value = if (drawable == null) null else ImageDetails(
                DrawableType.PictureDrawable, drawable
            )
        }

        val payUSiParams = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams
        // The custom note is shown when this check returns true, whether or not SI params exist.
        val custom =
            Utils.isCustomeNoteCategoryNull(SdkUiInitializer.apiLayer?.config?.customNoteDetails)
        if (payUSiParams != null) {
            payUSiParams.billingInterval
            if (payUSiParams.billingCycle != PayUBillingCycle.ONCE) payUSiParams.billingCycle
            if (custom) customNoteText.value = Utils.customNote
        } else if (custom) customNoteText.value = Utils.customNote
        // Signals observers that setup has finished. A retry transaction also gets a
        // payment-failed error event.
        initialized.value = true
        if (InternalConfig.isRetryTxn) errorEvent.value = Event(application.getString(R.string.payu_payment_failed_error))
    }

    fun isEnachSelected(): Boolean {
        // Reads selectedMode, which onPaymentModeSelected sets.
        return Utils.isEnachPayment(selectedMode?.type)
    }

    fun showFragment(fragment: Fragment, tag: String?, t: PaymentType?) {
        // When a type is given, the offer list is narrowed for it before navigating.
        if (t != null) {
            OfferFilterManager.handleOfferListForSelectedPaymentMode(paymentType = t, offerFilterListener = this)
        }
        // Any snack bar is dismissed before each navigation.
        ViewUtils.dismissSnackBar()
        // Inside apply, tag refers to the parameter, not the class's tag field, because the
        // parameter shadows it.
        val item = FragmentModel().apply {
            this.fragment = fragment
            this.tag = tag
        }
        // Posting the model is all this does; observers perform the fragment transaction.
        fragmentEvent.value = item
    }

    fun openSavedBanks(list: ArrayList<PaymentOption>, t: PaymentType?) {
        // Offers are narrowed for this list and type first.
        OfferFilterManager.handleOfferListForSelectedPaymentMode(list, t, this)
        // eNACH shows an amount of zero.
        if (Utils.isEnachPayment(t)) {
            recalculateAmount(skipAll = true)
        }
        // When no option of this type remains under the current offer, offer validity is cleared,
        // the offer list is restored and a not-applicable message is emitted, and nothing is
        // opened.
        if (OfferFilterManager.filterPaymentOption(t, list)
                .isNullOrEmpty()
        ) {
            clearOfferValidity()
            OfferFilterManager.updateOfferListOnBackPress(this)
            offerNotApplicableEvent.value =
                Pair(Event(true), application.getString(R.string.payu_offer_not_applicable_on_this))
        } else {
            // Otherwise, saved entries of this type from quickOptions and the full given list go
            // to NetBankingFragment under "savedBanksList", "allBanksList" and "paymentType".
            val savedBanksList = Utils.getSavedOptionsList(quickOptions.value, t)
            this.showFragment(com.payu.ui.view.fragments.NetBankingFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("savedBanksList", savedBanksList)
                    putParcelableArrayList("allBanksList", list)
                    putSerializable("paymentType", t)
                }
            }, null, null)
        }
    }

    fun resetFlags() {
        if (savedCardSelected || paymentOptionPending) {
            // The amount is restored only if a card or option flow was active, and the instant
            // discount is kept when the selected offer carries an instant discount.
            resetAmount(resetAll = InternalConfig.selectedOfferInfo?.totalInstantDiscount != null)
        }
        // Only five flags are cleared here; showWalletPrompt, showOtpPrompt and showUpiPrompt keep
        // their values.
        savedCardSelected = false
        paymentInProgress = false
        paymentOptionPending = false
        showEnachPrompt = false
        showNetBankingPrompt = false
    }

    fun clearOfferValidity() {
        // Marks every mode as not offer-valid in place and republishes the same list instance.
        // With null paymentModes, offerModes becomes null.
        paymentModes?.forEach { it.isOfferValid = false }
        offerModes.value = paymentModes
    }

    fun fetchQuickOptionsIfLoggedIn(
        userCredentials: Pair<String?, String?>, b: Boolean
    ) {
        startLoading()
        val params = HashMap<String, String>().apply {
            // A missing token or phone is sent as an empty string, and merchantId is sent as it
            // stands at the time of the call.
            this["userToken"] = userCredentials.first ?: ""
            this["merchantid"] = merchantId
            this["mobileNumber"] = userCredentials.second ?: ""
        }
        // The Boolean argument is passed to fetchGvQuickPay unchanged.
        SdkUiInitializer.apiLayer?.fetchGvQuickPay(params, b) { quickPayModel ->
            startLoading()
            // A non-empty result replaces quickOptionsList and publishes it filtered; an empty one
            // clears quickOptions.
            if (!quickPayModel?.quickOptionsList.isNullOrEmpty()) {
                quickPayModel?.quickOptionsList?.let { quickOptionsList = it }
                quickOptions.value = filterSavedModes(quickPayModel?.quickOptionsList)
            } else {
                startLoading()
                quickOptions.value = null
                updateVaultState(quickPayModel?.quickOptionsList)
                isLoading.value = false
                if (!Utils.isSiTxn()) {
                    updateRecommendedModes(quickPayModel?.recommendedOptionsList)
                    refreshWalletBalance()
                }
                quickOptions.value = null
            }

            // These steps run after either branch. They refresh vault state and clear isLoading,
            // and outside SI they also refresh wallet balances and recommendations.
            updateVaultState(quickPayModel?.quickOptionsList)
            isLoading.value = false
            if (!Utils.isSiTxn()) {
                refreshWalletBalance()
                updateRecommendedModes(quickPayModel?.recommendedOptionsList)
            }
        }
    }

    fun fetchVaultToken() {
        // An SI transaction hides siVisible; otherwise sodexoPending is cleared before the fetch.
        if (Utils.isSiTxn()) siVisible.value = false else sodexoPending.value = false

        val tokens = Utils.getGlobalVaultStoredUserToken(application)
        // Uses the stored vault token and phone pair.
        fetchQuickOptionsIfLoggedIn(tokens, false)
    }

    fun updateAmountDisplay(skipAll: Boolean, resetAll: Boolean) {
        // The three breakdown strings go back to "0.0", while gstPercentage is kept.
        totalAmount = "0.0"
        baseAmount = "0.0"
        gstAmount = "0.0"
        when {
            // skipAll wins over resetAll.
            skipAll  -> amountText.value = Utils.getFormattedAmount(0.0, application)

            resetAll -> {
                // Shows the params amount less the selected offer's instant discount, so 1000.0
                // with a 100.0 discount shows 900.0. With no offer, 0.0 is subtracted.
                amountText.value = Utils.getFormattedAmount(
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                        ?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0),
                    application)
            }

            else     -> {
                amountText.value = Utils.getFormattedAmount(
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull(),
                    application)
            }
        }
    }

    fun onPaymentOptionSelected(option: PaymentOption?) {
        // A null option is ignored.
        option ?: return
        val isCard = option is SavedCardOption
        // Picking a saved card clears the saved card flag.
        if (isCard) savedCardSelected = false
        paymentOptionSelected.value = true
        loadingState.value = true
        // For saved cards and Sodexo options, the toolbar charge comes from card BIN info; for
        // other options it comes from the option itself.
        SdkUiInitializer.apiLayer?.updatePaymentState(Utils.getPaymentModel(option, null),
            ViewUtils.getToolbar(application,
                if (isCard || option is SodexoCardOption) option.cardBinInfo?.additionalCharge else option.additionalCharge
            )
        )
    }

    fun setHeaderText(text: String) {
        headerText.value = text
    }

    fun setSelectedOption(paymentOption: PaymentOption?) {
        // Keeps the observed option and selectedPaymentOption in step.
        selectedOptionLive.value = paymentOption
        selectedPaymentOption = paymentOption
    }

    fun setOfferAutoApply(autoApply: Boolean) {
        offerAutoApply = autoApply
        // Auto-apply without matching saved modes resets offer state and hides the change-offer
        // view, which also clears the selected offers. Auto-apply with saved matches clears
        // visibleModes. Turning auto-apply off clears quickOptions.
        if (autoApply && noSavedOffers) {
            resetOfferState()
            showChangeOfferView(false)
        } else if (autoApply) {
            visibleModes.value = null
        } else {
            quickOptions.value = null
        }
    }

    override fun showChangeOfferView(
        shouldShowChangeOffer: Boolean, isAutoApply: Boolean, handleBackstack: Boolean
    ) {
        // Showing the view clears offerDetails. Hiding it restores the current offer list and
        // clears the selected, user-selected and EMI offers.
        if (shouldShowChangeOffer) offerDetails.value = null
        else {
            offerDetails.value = OfferFilterManager.getCurrentOfferList()
            InternalConfig.selectedOfferInfo = null
            InternalConfig.userSelectedOfferInfo = null
            InternalConfig.emiOfferInfo = null
        }

        changeOfferEvent.value = Event(shouldShowChangeOffer)
        showOfferFilter.value = shouldShowChangeOffer
        notAutoApply.value = !isAutoApply
        // After the hide branch, userSelectedOfferInfo is null. So this is true only when the view
        // is shown, isAutoApply is false and a user offer is still set.
        digitalFlowEvent.value =
            (!isAutoApply && InternalConfig.userSelectedOfferInfo != null)
    }

    override fun showLoaderScreen(showLoader: Boolean) {
        // postValue lets this be called off the main thread. The value reaches observers later on
        // the main thread, and only the last of several quick posts is delivered.
        loaderScreenVisible.postValue(showLoader)
    }

    override fun showProgressDialog(showDialog: Boolean) {
        progressDialogVisible.postValue(showDialog)
    }

    override fun setWebViewProperties(webView: WebView?, bank: Any?) {
        // Forwarded unchanged to the merchant listener.
        SdkUiInitializer.checkoutProListener?.setWebViewProperties(webView, bank)
    }

    fun applyUserSelectedOffer() {
        // Builds the selected offer details from the offer chosen by the user
        InternalConfig.userSelectedOfferInfo?.let { offerInfoLocal ->
            val offerList = ArrayList<OfferInfo>()
            // The offer goes into a one-entry map keyed by its offerKey as text.
            offerList.add(offerInfoLocal)
            val hashMap = HashMap<String, OfferInfo>()
            hashMap[InternalConfig.userSelectedOfferInfo?.offerKey.toString()] = offerInfoLocal

            val discountDetailsOfOffers = offerInfoLocal.discountDetailsOfOffers
            // For CASHBACK and REWARD offers, the discount goes in the second constructor argument
            // and null in the third; other types swap them. A CASHBACK offer with discount 50.0
            // passes 50.0 and then null.
            val isCashback = offerInfoLocal.offerType == "CASHBACK" || offerInfoLocal.offerType == "REWARD"
            InternalConfig.selectedOfferInfo = SelectedOfferInfo(
                SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull(),
                if (isCashback) discountDetailsOfOffers?.discount else null,
                if (!isCashback) discountDetailsOfOffers?.discount else null,
                discountDetailsOfOffers?.discountedAmount,
                offerInfoLocal.isSkuOffer,
                false,
                offerInfoLocal.isNoCostEmi,
                false,
                true,
                hashMap,
                null
            )
        }
    }

    fun recalculateForSelection() {
        // Acts only on the first true screen flag.
        when {
            savedCardSelected -> {
                // The saved card flow covers Sodexo cards too. Each kind publishes its own
                // LiveData, and the amount is recalculated from the card BIN charge and GST
                // percentage.
                if (selectedPaymentOption is SodexoCardOption) {
                    val option = selectedPaymentOption as? SodexoCardOption
                    selectedSodexoCard.value = option
                    recalculateAmount(additionalCharge = option?.cardBinInfo?.additionalCharge,
                        gstPct = option?.cardBinInfo?.gstPercentageValue
                    )
                } else {
                    // as? yields null for any other option type. That publishes null and, with no
                    // charge, restores the plain amount.
                    val option = selectedPaymentOption as? SavedCardOption
                    selectedSavedCard.value = option
                    recalculateAmount(additionalCharge = option?.cardBinInfo?.additionalCharge,
                        gstPct = option?.cardBinInfo?.gstPercentageValue
                    )
                }
                // Offer validation follows 300 ms later. The no-argument Handler posts to the
                // calling thread's Looper, so this must run on a Looper thread such as the main
                // thread.
                Handler().postDelayed({ delayedOptionUpdate() }, 300L)
            }

            // handleBackNavigation sets paymentInProgress when it opens the cancel confirmation
            // sheet; this branch then emits backPressedEvent.
            paymentInProgress -> backPressedEvent.value = true

            paymentOptionPending -> {
                selectedOption.value = selectedPaymentOption
                InternalConfig.paymentOptionSelected = true
                // The base is the offer's discounted total, else the params amount, else 0.0. A
                // discounted total of 900.0 with a 20.0 charge and no GST shows 920.0. A zero
                // charge without a selected offer restores the plain amount.
                recalculateAmount(finalPayableAmount = InternalConfig.selectedOfferInfo?.totalDiscountedAmount
                    ?: SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
                    ?: 0.0,
                    additionalCharge = selectedPaymentOption?.additionalCharge ?: 0.0,
                    gstPct = selectedPaymentOption?.gstPercentageValue,
                    resetAll = Utils.isOfferSelected()
                )
            }

            // The remaining flags map to events this way: eNACH to enachEvent, net banking to
            // emiEvent, wallet to subscriptionEnabled, OTP to otpFlowEvent and UPI to
            // walletFlowEvent.
            showEnachPrompt   -> enachEvent.value = true
            showNetBankingPrompt -> emiEvent.value = true
            showWalletPrompt  -> subscriptionEnabled.value = true
            showOtpPrompt     -> otpFlowEvent.value = true
            showUpiPrompt     -> walletFlowEvent.value = true
        }
    }

    fun cancelTimer() {
        // Only the offer timer is cancelled; sessionTimer is not touched.
        offerTimer?.cancel()
    }


    fun refreshWalletBalance() {
        // A missing identifier, or one equal to the text "null", falls back to the Sodexo balance.
        val savedWallet = InternalConfig.walletIdentifier
        if (savedWallet.isNullOrEmpty() || savedWallet == "null") {
            SdkUiInitializer.apiLayer?.getBalanceFromSodexo { response ->
                if (!response?.quickOptionsList.isNullOrEmpty()) {
                    response?.quickOptionsList?.let { quickOptionsList = it }
                    quickOptions.value = filterSavedModes(quickOptionsList)
                }
            }
            return
        }

        val phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
        // Without a phone, nothing is fetched.
        if (phone != null) {
            SdkUiInitializer.apiLayer?.getBalanceForClosedLoopWallet(savedWallet, phone) { response ->
                if (!response?.quickOptionsList.isNullOrEmpty()) {
                    response?.quickOptionsList?.let { quickOptionsList = it }
                    quickOptions.value = filterSavedModes(quickOptionsList)
                }
                // After the closed-loop result arrives, a Sodexo balance fetch follows with
                // QuickOptionsCallback.
                SdkUiInitializer.apiLayer?.getBalanceFromSodexo(QuickOptionsCallback(this))
            }
        }
    }

    fun showGlobalVault() {
        // Hides loading, stops the offer timer and sets only showOtpPrompt before opening the
        // global vault sheet. refreshRequired is posted, so it can be set from any thread.
        loadingVisible.value = false
        cancelTimer()
        setScreenFlags(showOtpPrompt = true)
        bottomSheetEvent.value = Pair(R.layout.globalvault_bottomsheet, null)
        refreshRequired.postValue(true)
    }

    fun showSkuDetails(showSku: Boolean) {
        // False does nothing. True sets only showWalletPrompt and opens the SKU details sheet.
        showSku.takeIf { it }?.run {
            setScreenFlags(showWalletPrompt = true)
            bottomSheetEvent.value = Pair(R.layout.layout_sku_details, null)
        }
    }

    fun handleBackPress(stack: Stack<FragmentModel>?) {
        ViewUtils.dismissSnackBar()
        // Pops the top fragment model only when the stack has one. It then reports a cancel with
        // false to the merchant listener and resets offer filter data.
        if (stack?.isNotEmpty() == true) stack.pop()
        SdkUiInitializer.checkoutProListener?.onPaymentCancel(false)
        loaderOverlay.value = true
        OfferFilterManager.resetOfferFilterData()
        AnalyticsUtils.logBackButtonClickEvent(application,
            "Checkout Back Button",
            "L1 Checkout Screen",
            true
        )
    }

    fun applyOffersOnLoad() {
        // Runs only when offers are enabled and cached details exist. Filter data is reset before
        // the cached offers are published and filtered.
        if (InternalConfig.isOfferEnabled) {
            fetchedOfferDetails?.let {
                OfferFilterManager.resetOfferFilterData()
                offerDetails.value = it
                // The first argument is true unless stored consent is exactly true.
                OfferFilterManager.filterOffersForPaymentType(Utils.getUserConsent(application) != true,
                    it
                )
            }
        }
    }

    fun fetchOffers(fetchRecommended: Boolean?) {
        val requestHash = getRequestHash()
        // The result goes to an OfferDetailsCallback built with this view model; fetchRecommended
        // is passed through, null included.
        SdkUiInitializer.apiLayer?.fetchOfferDetails(fetchRecommended,
            requestHash,
            OfferDetailsCallback(this)
        )
    }

    fun validatePhone(text: CharSequence?) {
        // Valid only at exactly 10 characters and when Utils accepts the text. "98765" fails on
        // length, and null gives false.
        phoneValid.value = text?.length == 10 && Utils.isValidPhoneNumber(text.toString())
    }

    override fun emiDetailsReceived(emiList: ArrayList<PaymentOption>) {
        // The EMI request has been answered, so later errors are forwarded again.
        emiRequested = false
        if (emiList.isNotEmpty()) {
            // A single top-level entry opens its inner option list directly, if that list is
            // non-empty.
            if (emiList.size == 1) {
                emiList[0].optionList
                    .takeIf { !it.isNullOrEmpty() }?.run {
                        openSavedBanks(this, PaymentType.EMI)
                    }
            } else {
                // With several entries, each card option's "bankCode" from otherParams is checked.
                // Membership in InternalConfig.noCostEmi marks all three levels as no-cost EMI,
                // and membership in offerBankListEmi marks the outer two as having an offer.
                for (nbOption in emiList) {
                    for (emiOption in nbOption.optionList) {
                        for (cardOption in emiOption.optionList) {
                            val hashMap = cardOption.otherParams as HashMap<String, String>
                            val bankCode = hashMap["bankCode"]
                            if (InternalConfig.noCostEmi?.contains(bankCode) == true) {
                                (nbOption as EMIOption).isNoCostEmi = true
                                (emiOption as EMIOption).isNoCostEmi = true
                                (cardOption as EMIOption).isNoCostEmi = true
                            }
                            if (InternalConfig.offerBankListEmi?.contains(bankCode) == true) {
                                (nbOption as EMIOption).isOfferAvailable = true
                                (emiOption as EMIOption).isOfferAvailable = true
                            }
                        }
                    }
                }
                // The whole annotated list is then opened.
                if (emiList.size > 0) openSavedBanks(emiList, PaymentType.EMI)
            }
        }
    }

    override fun loadRetryPaymentOption() {
        // The offer flow stack and the change-offer view are reset first, which also clears the
        // selected offers.
        OfferFilterManager.resetOfferPaymentTypeFlowStack()
        showChangeOfferView(false)
        // The first callback handles retry quick options; the second handles the payment options.
        SdkUiInitializer.apiLayer?.fetchRetryOptions({ retryOptions ->
            startLoading()
            if (!retryOptions?.quickOptionsList.isNullOrEmpty()) {
                retryOptions?.quickOptionsList?.let { quickOptionsList = it }
                this.quickOptions.value = this.filterSavedModes(retryOptions?.quickOptionsList)
            } else {
                this.quickOptions.value = null
            }
            updateRecommendedModes(retryOptions?.recommendedOptionsList)
            updateVaultState(retryOptions?.quickOptionsList)
            isLoading.value = false
            refreshWalletBalance()
        }) { payUPaymentOptions ->
            initializeCheckout()
            paymentModes = payUPaymentOptions
            if (!Utils.isSiTxn()) {
                loadReOptions()
            }
            handlePaymentModes(payUPaymentOptions)
        }
    }

    override fun offerDetails(fetchOfferDetails: FetchOfferDetails?) {
        // Publishes offers received through the listener.
        offerDetails.value = fetchOfferDetails
    }

    override fun onCardBinInfo(cardBinInfo: CardBinInfo?) {
        // A transaction counts as SI when its params carry SI params.
        val isSiTxn =
            SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null
        cardBinInfo?.run {
            // SI support holds when the card supports SI or the transaction is not SI. An SI
            // payment with a card lacking SI support gives false, and missing BIN info gives the
            // opposite of isSiTxn.
            siSupported.value = (isSiSupported || !isSiTxn)
            // The bin number is copied from the option's previous BIN info. This works only
            // because the replacement below happens afterwards.
            binNumber = selectedPaymentOption?.cardBinInfo?.binNumber
        } ?: run {
            siSupported.value = !isSiTxn
        }
        // The new BIN info and its bank code are stored on the selected option before the amount
        // is recalculated with the charge and flat GST.
        selectedPaymentOption?.cardBinInfo = cardBinInfo
        selectedPaymentOption?.bankCode = cardBinInfo?.bankCode
        recalculateAmount(additionalCharge = cardBinInfo?.additionalCharge,
            gstFlat = cardBinInfo?.gstFlatValue
        )
    }

    override fun onError(errorResponse: ErrorResponse) {
        // While EMI details are pending, the error shows as an EMI snackbar with its message or a
        // fallback. Otherwise the overlay is posted and the error is forwarded.
        if (emiRequested) {
            emiRequested = false
            snackBarEvent.value = SnackBarModel(
                errorResponse.errorMessage
                    ?: application.getString(R.string.payu_please_try_another_payment),
                R.drawable.payu_emi
            )
        } else {
            loaderOverlay.postValue(true)
            SdkUiInitializer.checkoutProListener?.onError(errorResponse)
        }
    }

    override fun onFetchGaidResponse(gaid: String) {
        // The GAID is stored so handlePaymentResult can reuse it, and then device info is sent for
        // the current response.
        Utils.storeGaidToken(application, gaid)
        fetchDeviceInfo(gaid)
    }

    override fun onImageGenerated(result: ImageDetails) {
        // postValue lets the image arrive from a background thread.
        merchantLogo.postValue(result)
    }

    override fun onPaymentCancel() {
        // In each of these three callbacks, offer filter data is reset after the result is
        // handled.
        notifyPaymentStatus(PaymentStatus.CANCELLED)
        OfferFilterManager.resetOfferFilterData()
    }

    override fun onPaymentFailure(response: Any) {
        handlePaymentResult(PaymentStatus.FAILED, response)
        OfferFilterManager.resetOfferFilterData()
    }

    override fun onPaymentSuccess(response: Any) {
        handlePaymentResult(PaymentStatus.SUCCESS, response)
        OfferFilterManager.resetOfferFilterData()
    }

    override fun onPaymentVerificationFailed(response: Any?) {
        // A null response is ignored.
        response?.let { onPaymentFailure(it) }
    }

    override fun onPaymentVerificationPending(errorResponse: ErrorResponse) {
        // Nothing happens without an api layer.
        SdkUiInitializer.apiLayer?.let {
            val retryCount = it.retryCount
            // While retries remain, each pending result shows the unknown-status error and uses up
            // one retry. With retryCount 2, two pending results show errors and the third reports
            // failure.
            if (retryCount > 0) {
                val text = application.getString(R.string.payu_unknown_status_error_message)
                errorEvent.value = Event(text)
                SdkUiInitializer.apiLayer?.retryCount = retryCount - 1
            } else {
                val hashMap = HashMap<String, Any?>()
                // The failure map holds a JSONObject under "payuResponse" with the error code and
                // message, and a null "merchantResponse".
                hashMap["payuResponse"] = JSONObject().run {
                    put("error_code", errorResponse.errorCode.toString())
                    put("Error_Message", errorResponse.errorMessage)
                    this
                }
                hashMap["merchantResponse"] = null
                onPaymentFailure(hashMap)
            }
        }
    }

    override fun onPaymentVerificationSuccess(response: Any?) {
        response?.let { onPaymentSuccess(it) }
    }

    fun fetchDeviceInfo(gaid: String) {
        // Device info is sent only when an id can be read from the stored response.
        val paymentId = getPayUEncodedId(paymentResponse)
        if (!paymentId.isNullOrEmpty()) {
            SdkUiInitializer.apiLayer?.callDeviceInfoApi(paymentId, gaid)
        }
    }

    private fun getPayUEncodedId(paymentResult: Any?): String? {
        var paymentId: String? = null
        try {
            // Only a map whose "payuResponse" is a JSON string other than "null" yields an id.
            if (paymentResult is HashMap<*, *>) {
                val payuResponse = paymentResult["payuResponse"] as String?
                if (payuResponse != null && payuResponse != "null") {
                    val jsonObject = JSONObject(payuResponse)
                    // A top-level "id" wins. Otherwise result.mihpayid is used, so
                    // {"result":{"mihpayid":"X"}} gives "X"; a response with neither gives null.
                    paymentId = if (jsonObject.has("id")) jsonObject.getString("id")
                    else if (jsonObject.has("result") && jsonObject.getJSONObject("result")
                            .has("mihpayid")
                    ) jsonObject.getJSONObject("result").getString("mihpayid")
                    else null
                }
            }
        } catch (e: JSONException) {
            // An unreadable response yields no payment id
            paymentId = null
        } catch (e: Exception) {
            // Any other failure, including a "payuResponse" that is not a String, also yields
            // null.
            paymentId = null
        }
        return paymentId
    }

    fun handlePaymentResult(paymentResult: PaymentStatus, resp: Any) {
        // With eNACH selected and feedback enabled, the feedback dialog receives the response and
        // status through EnachFeedbackListener. In that case paymentResponse is not stored and the
        // merchant listener is not notified here.
        if (Utils.isEnachPayment(selectedMode?.type) && SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.enachEnableFeedback == true) {
            bottomSheetEvent.value = Pair(R.layout.enach_feedback_dialog,
                EnachDialogHandler(EnachFeedbackListener(resp, this, paymentResult))
            )
        } else {
            // Must be stored before notifyPaymentStatus, which reports a cancel while it is null,
            // and before fetchDeviceInfo reads it.
            paymentResponse = resp
            storeResponseId(resp)
            // With a stored GAID, device info is sent at once; otherwise the GAID is fetched and
            // onFetchGaidResponse sends it.
            if (InternalConfig.isDeviceIdApiEnabled) {
                val gaidToken = Utils.getGaidToken(application)
                if (!gaidToken.isNullOrEmpty()) fetchDeviceInfo(Utils.getGaidToken(application).toString())
                else SdkUiInitializer.apiLayer?.fetchGaid(
                    this@CheckoutViewModel
                )
            }
            notifyPaymentStatus(paymentResult)
        }
    }

    fun storeResponseId(resp: Any?) {
        // Runs only when ads are enabled and the response is a map. "payuResponse" may already be
        // a JSONObject or may be a JSON string to parse; a present "id" is published to paymentId.
        if (InternalConfig.isAdsEnabled && resp is HashMap<*, *>) {
            (resp["payuResponse"] as? JSONObject ?: JSONObject(resp["payuResponse"] as String)).run {
                if (has("id") && getString("id") != null) {
                    paymentId.value = getString("id")
                }
            }
        }
    }

    fun handleBackNavigation(stack: Stack<FragmentModel>?) {
        // Only an explicit false skips the confirmation; true or a null config shows the cancel
        // sheet.
        if (SdkUiInitializer.apiLayer?.config?.showExitConfirmationOnCheckoutScreen == false) {
            handleBackPress(stack)
        }
        else {
            // paymentInProgress keeps the sheet from opening twice, and the selected option is
            // cleared. While the flag is set, recalculateForSelection emits backPressedEvent.
            if (!paymentInProgress) {
                setScreenFlags(inProgress = true)
                selectedPaymentOption = null
                bottomSheetEvent.value = Pair(R.layout.payu_cancel_payment_confirmation, null)
            }
        }
    }

    /**
     * Manages user navigation when back button is pressed within a fragment or activity.
     *
     * Handles multiple scenarios:
     * 1. Leaving checkout from the first screens or the payment options screen
     * 2. Custom navigation handling via the fragment's back press handler
     * 3. Ignoring back presses on result and dynamic screens
     * 4. Resetting offers, amount and selection when returning to the payment options
     *
     * @param paymentMode Position of the current screen; 1, or 2 with a single payment mode, leaves checkout
     * @param tag Tag identifier of current fragment
     * @param stack Fragment navigation stack containing backstack management listeners
     */
    fun handleFragmentBack(paymentMode: Int, tag: String?, stack: Stack<FragmentModel>) {
        when {
            // Screen 1 always goes through back navigation.
            paymentMode - 1 == 0                                   -> handleBackNavigation(stack)

            // With a single mode, handlePaymentModes skips the list, so screen 2 is the first one
            // shown.
            paymentModes?.size == 1 && paymentMode - 1 == 1        -> handleBackNavigation(stack)

            // Leaving from the options fragment also drops EMI offer and interest data.
            tag.equals("PaymentOptionFragment", ignoreCase = true) -> {
                handleBackNavigation(stack)
                InternalConfig.emiOfferInfo = null
                InternalConfig.interestCharged = null
                return
            }

            // A handler on the top fragment takes precedence over the reset below.
            stack.isNotEmpty() && stack.peek()?.handleBackPress != null -> {
                stack.peek()?.handleBackPress?.onBackPressed()
                return
            }

            // Result and dynamic screens ignore back presses.
            tag.equals("ResultFragment", ignoreCase = true) || tag.equals("DynamicFragment", ignoreCase = true) -> return
            else                                                   -> {
                // Returning from screen 2 drops the selected mode, and then offers, EMI data and
                // the selection are cleared.
                if (paymentMode == 2) selectedMode = null
                ViewUtils.dismissSnackBar()
                InternalConfig.userSelectedOfferInfo = null
                InternalConfig.selectedOfferInfo = null
                backNavigationEvent.value = Event(false)
                offerFailureEvent.value = Pair(Event(false), null)
                InternalConfig.emiOfferInfo = null
                InternalConfig.interestCharged = null
                // selectedOfferInfo was cleared above, so resetAll is false here. The full amount
                // shows, or zero when the still-selected mode is eNACH.
                updateAmountDisplay(isEnachSelected(),
                    InternalConfig.selectedOfferInfo?.totalInstantDiscount != null
                )
                InternalConfig.paymentOptionSelected = false
                backEnabled.value = true
                paymentOptionSelected.value = true
                selectedPaymentOption = null
                // With offers cleared, updateOfferModes republishes all saved and recommended
                // modes before validity is cleared and the network receiver is unregistered.
                updateOfferModes()
                clearOfferValidity()
                OfferFilterManager.updateOfferListOnBackPress(this)
                NetworkManager.unRegisterReceiver(application)
                resetEvent.value = true
            }
        }
    }

    /**
     * Updates saved and recommended modes for the currently selected offer.
     */
    fun updateOfferModes() {
        // Filters the unfiltered quickOptionsList, so earlier filtering does not compound.
        val updatedSavedModes = OfferFilterManager.filterSavedPaymentMode(quickOptionsList)
        when { // Show saved modes when any match the offer; otherwise re-apply the auto-apply setting.
            !updatedSavedModes.isNullOrEmpty() -> {
                noSavedOffers = false
                quickOptions.value = updatedSavedModes
            }

            else                               -> {
                noSavedOffers = true
                setOfferAutoApply(offerAutoApply)
            }
        }

        // Set recommended modes: filter them when an offer is selected, show all modes if none.
        recommendedModes.value = when (InternalConfig.selectedOfferInfo) {
            null -> recommendedList
            else -> OfferFilterManager.filterRecommendedMode(recommendedList)
        }
    }

    fun setCardFlowFlag() {
        // Sets only savedCardSelected and clears every other screen flag.
        setScreenFlags(savedCard = true)
    }

    fun updateOffers(consentGiven: Boolean) {
        when {
            // Nothing happens while offers are disabled.
            InternalConfig.isOfferEnabled -> {
                when {
                    // The cases are tried in order. Unknown consent with personalised offers
                    // fetches recommended offers and stores the given answer, false included. So
                    // null consent with consentGiven false takes this branch, not the decline
                    // branch.
                    userConsent == null && InternalConfig.isUserPersonalizedOffersAvailable -> {
                        fetchOffers(true)
                        userConsent = consentGiven
                    }

                    // A previous decline that turns into consent fetches again and stores true.
                    userConsent == false && consentGiven && InternalConfig.isUserPersonalizedOffersAvailable -> {
                        fetchOffers(true)
                        userConsent = true
                    }

                    // Without consent, cached offers are re-filtered with personalised offers
                    // excluded, then cached and published. Any other combination changes nothing.
                    !consentGiven -> {
                        fetchedOfferDetails?.let {
                            OfferFilterManager.filterOffersForPaymentType(true, it)
                            fetchedOfferDetails = OfferFilterManager.getCurrentOfferList()
                            offerDetails.value = fetchedOfferDetails
                        }
                        userConsent = false
                    }
                }
            }
        }
    }

    /** Validates offers for the given payment type and bank. */
    fun validateOffer(paymentType: String?, bankName: String?) {
        // Waits for isReady(). A null payment type does nothing, and no card token is ever sent.
        if (!isReady()) return

        when {
            paymentType != null -> {
                offerValidationEvent.value = Event(true)
                SdkUiInitializer.apiLayer?.validateOfferDetails(paymentType,
                    null,
                    bankName,
                    null,
                    getRequestHash(),
                    this@CheckoutViewModel
                )
            }
        }
    }

    fun handlePaymentModes(list: ArrayList<PaymentMode>?) {
        // Null or empty hides the mode list.
        if (list.isNullOrEmpty()) {
            visibleModes.value = null
        } else {
            offerModes.value = list
            // Auto-apply is switched off for each new mode list.
            offerAutoApply = false
            val state = SdkUiInitializer.apiLayer?.enforcedState
            // A single mode outside a retry skips the list. With an enforced state and one option,
            // loadNextState opens that state directly; otherwise the mode is selected as if
            // tapped.
            if (list.size == 1 && !InternalConfig.isRetryTxn) {
                if (state != null && list.first().optionDetail?.size == 1) {
                    val model = PaymentModel()
                    val flowState = PaymentFlowState()
                    flowState.paymentState = state
                    model.paymentFlowState = flowState
                    model.paymentOption = list.first().optionDetail?.first()
                    loadNextState(model)
                } else {
                    onPaymentModeSelected(list.first())
                }
            } else {
                // Several modes, or a retry transaction, show the list.
                visibleModes.value = list
            }
        }
        // These steps run for every list, empty included.
        if (pendingBundle != null) {
            SdkUiInitializer.apiLayer?.verifyPayment(this)
        }
        hasUserAccounts.value = !InternalConfig.userAccountInfoList.isNullOrEmpty()
    }

    /**
     * Updates the payment flow state based on a given payment model.
     *
     * This function determines the appropriate fragment to display based on the
     * [PaymentState] provided in the model: bank details, card banks, EMI tenures,
     * closed-loop wallet load and the wallet screen for all other states. It also
     * logs L3 CTA click events for bank details and EMI tenures.
     *
     * @param paymentModel The [PaymentModel] containing the current payment state and related information.
     */
    override fun loadNextState(paymentModel: PaymentModel) {
        // A missing flow state returns without navigating.
        when (paymentModel.paymentFlowState?.paymentState ?: return) {
            PaymentState.BankDetails                           -> {
                val fragment = com.payu.ui.view.fragments.NetBankingDetailsFragment()
                val bundle = Bundle()
                bundle.putParcelable("paymentModel", paymentModel)
                fragment.arguments = bundle
                showFragment(fragment, "NBDetailsFragment", null)
                AnalyticsUtils.logL3CTAClickEvent(application,
                    paymentModel.paymentOption?.bankName,
                    paymentModel.paymentOption?.paymentType
                )
            }

            // MCP shows the option list as card banks, passing the state and the card's BIN
            // additional charge. The option must be a CardOption, and a null list shows nothing.
            PaymentState.MCP                                   -> {
                paymentModel.paymentOptionList
                    ?.let { list ->
                        val state = paymentModel.paymentFlowState?.paymentState
                        val additionalCharge =
                            (paymentModel.paymentOption as CardOption).cardBinInfo?.additionalCharge
                        val paymentType = PaymentType.CARD
                        showFragment(com.payu.ui.view.fragments.NetBankingFragment().apply {
                            arguments = Bundle().apply {
                                putParcelableArrayList("allBanksList", list)
                                putSerializable("paymentType", paymentType)
                                putSerializable("paymentState", state)
                                putSerializable("additionalCharge", additionalCharge)
                            }
                        }, null, null)
                    }
            }

            PaymentState.CardTenureEligibility,
            PaymentState.CardnumMobileTenureEligibility,
            PaymentState.CardnumTenureEligibility,
            PaymentState.CardMobileTenureEligibility,
            PaymentState.MobilePanTenureEligibility
            -> paymentModel.paymentOptionList?.let { list ->
                val state = paymentModel.paymentFlowState?.paymentState
                val fragment = com.payu.ui.view.fragments.EmiTenureFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList("emiList", list)
                        putSerializable("paymentState", state)
                    }
                }
                // Offers are narrowed for the tenure list before the EMI tenure fragment is
                // requested.
                OfferFilterManager.handleOfferListForEMITenures(list, this@CheckoutViewModel)
                this@CheckoutViewModel.showFragment(fragment, null, null)
                AnalyticsUtils.logL3CTAClickEvent(application,
                    paymentModel.paymentOption?.bankName,
                    paymentModel.paymentOption?.paymentType
                )
            }

            // Closed-loop load-and-pay only emits sodexoEvent, with null when the option is not a
            // Sodexo card.
            PaymentState.ClosedLoopWalletLoadAndPay -> sodexoEvent.value = Pair(
                Event(true),
                (paymentModel.paymentOption as? SodexoCardOption)
            )

            else                                    -> this@CheckoutViewModel.showFragment(
                com.payu.ui.view.fragments.WalletFragment().apply {
                    // Every other state opens the wallet fragment with the whole model.
                    arguments = Bundle().apply {
                        putParcelable("paymentModel", paymentModel)
                    }
                }, "WalletFragment", null
            )
        }
    }

    fun onPaymentModeSelected(mode: PaymentMode) {
        // Each selection resets the EMI request flag, stores the mode and clears
        // InternalConfig.paymentOptionSelected.
        emiRequested = false
        selectedMode = mode
        InternalConfig.paymentOptionSelected = false
        // An auto-applied offer is dropped by hiding the change-offer view.
        if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
            showChangeOfferView(false)
        }

        when (mode.type) {
            PaymentType.CARD -> {
                AnalyticsUtils.logCheckoutL1CTAClickEvent(application,
                    "Cards",
                    "More Options",
                    mode.isOfferValid
                )
                // Saved cards lead to the saved card list; otherwise the user goes to adding a
                // card. Offers are narrowed for cards afterwards.
                if (quickOptions.value != null && !quickOptions.value.isNullOrEmpty() && Utils.isNonSodexoCardPresent(
                        quickOptions.value
                    )
                ) {
                    val nonSodexoCardsList = ArrayList<PaymentMode>()
                    quickOptions.value?.let { list ->
                        for (paymentMode in ArrayList(list)) {
                            if (paymentMode.type != PaymentType.CLOSED_LOOP_WALLET && paymentMode.type == PaymentType.CARD) {
                                nonSodexoCardsList.add(paymentMode)
                            }
                        }
                    }
                    showFragment(com.payu.ui.view.fragments.SavedCardsFragment().apply {
                        arguments = Bundle().apply {
                            putParcelableArrayList("PayUSavedCards", nonSodexoCardsList)
                            putBoolean("should_hide_add_card", false)
                        }
                    }, null, null)
                } else showFragment(com.payu.ui.view.fragments.AddCardFragment(), null, null)

                OfferFilterManager.handleOfferListForSelectedPaymentMode(paymentType = mode.type, offerFilterListener = this)
            }

            PaymentType.WALLET, PaymentType.NB -> {
                AnalyticsUtils.logCheckoutL1CTAClickEvent(application,
                    if (mode.type == PaymentType.NB) "NETBANKING" else "Wallet",
                    "More Options",
                    mode.isOfferValid
                )
                // Wallet and net banking open their option list only when paymentModes has an
                // option of that type.
                if (Utils.getPaymentOptionFromModeList(paymentModes, mode.type) != null) this.openOptionList(
                    mode
                )
            }

            PaymentType.UPI -> {
                AnalyticsUtils.logCheckoutL1CTAClickEvent(application,
                    "UPI",
                    "More Options",
                    mode.isOfferValid
                )
                // Routing depends on how many UPI options exist.
                val paymentOptionList = Utils.getPaymentOptionList(paymentModes, mode.type)
                if (paymentOptionList != null && paymentOptionList.size > 0) {
                    when {
                        // if there is only one payment option, then load the next screen (VPA_ENTRY, MOBILE_NO_ENTRY, VPA_AND_MOBILE_ELIGIBILITY)
                        paymentOptionList.size == 1 -> when {
                            // When the single option is UPI collect, the entry state follows the
                            // options. "UPI" and "TEZOMNI" both present give
                            // VpaAndMobileEligibility, "UPI" alone gives VPAEligibility, and
                            // anything else gives MobileEligibility.
                            Utils.isPaymentTypeAvailable(paymentOptionList, PaymentType.UPI) -> {
                                val paymentOption =
                                    Utils.getUpiCollectPaymentOption(paymentOptionList)
                                if (paymentOption != null && paymentOption is UPIOption) {
                                    val paymentState = PaymentFlowState()
                                    val isVPAEnable =
                                        Utils.isPaymentOptionAvailable(paymentOptionList, "UPI")
                                    val isMobileEnable =
                                        Utils.isPaymentOptionAvailable(paymentOptionList, "TEZOMNI")
                                    when {
                                        isVPAEnable && isMobileEnable -> paymentState.paymentState =
                                            PaymentState.VpaAndMobileEligibility

                                        isVPAEnable                   -> paymentState.paymentState =
                                            PaymentState.VPAEligibility

                                        else                          -> paymentState.paymentState =
                                            PaymentState.MobileEligibility
                                    }
                                    val paymentModel =
                                        Utils.getPaymentModel(paymentOption, paymentState)
                                    showFragment(com.payu.ui.view.fragments.WalletFragment().apply {
                                        arguments = Bundle().apply {
                                            putParcelable("paymentModel", paymentModel)
                                        }
                                    }, "WalletFragment", null)
                                } else {
                                    // A missing collect option shows a snackbar asking for another
                                    // payment method.
                                    snackBarEvent.value = SnackBarModel(
                                        application.getString(R.string.payu_please_try_another_payment),
                                        R.drawable.payu_upi
                                    )
                                }
                                OfferFilterManager.handleOfferListForSelectedPaymentMode(
                                    paymentType = mode.type,
                                    offerFilterListener = this@CheckoutViewModel
                                )
                            }

                            // A lone intent option opens the bank list; a lone option of neither
                            // kind does nothing.
                            Utils.isUpiIntentAvailable(paymentOptionList) -> {
                                openSavedBanks(paymentOptionList, mode.type)
                            }
                        }

                        // if UPI Intent is absent and tez omni and UPI collect are the payment options then load next screen
                        paymentOptionList.size == 2 -> if (!Utils.isPaymentTypeAvailable(
                                paymentOptionList, PaymentType.UPI_INTENT
                            ) && Utils.isPaymentOptionAvailable(
                                paymentOptionList, "TEZOMNI"
                            ) && Utils.isPaymentTypeAvailable(paymentOptionList, PaymentType.UPI)
                        ) {
                            // Uses the same state choice as the single-option case. Any other pair
                            // of options opens the bank list, as do three or more options.
                            val paymentOption = Utils.getUpiCollectPaymentOption(paymentOptionList)
                            if (paymentOption != null && paymentOption is UPIOption) {
                                val paymentState = PaymentFlowState()
                                val isVPAEnable =
                                    Utils.isPaymentOptionAvailable(paymentOptionList, "UPI")
                                val isMobileEnable =
                                    Utils.isPaymentOptionAvailable(paymentOptionList, "TEZOMNI")
                                when {
                                    isVPAEnable && isMobileEnable -> paymentState.paymentState =
                                        PaymentState.VpaAndMobileEligibility

                                    isVPAEnable                   -> paymentState.paymentState =
                                        PaymentState.VPAEligibility

                                    else                          -> paymentState.paymentState =
                                        PaymentState.MobileEligibility
                                }
                                val paymentModel =
                                    Utils.getPaymentModel(paymentOption, paymentState)
                                showFragment(com.payu.ui.view.fragments.WalletFragment().apply {
                                    arguments = Bundle().apply {
                                        putParcelable("paymentModel", paymentModel)
                                    }
                                }, "WalletFragment", null)
                            } else {
                                snackBarEvent.value = SnackBarModel(
                                    application.getString(R.string.payu_please_try_another_payment),
                                    R.drawable.payu_upi
                                )
                            }
                            OfferFilterManager.handleOfferListForSelectedPaymentMode(
                                paymentType = mode.type,
                                offerFilterListener = this@CheckoutViewModel
                            )
                        } else openSavedBanks(paymentOptionList, mode.type)

                        else                                  -> openSavedBanks(paymentOptionList, mode.type)
                    }
                }
            }

            PaymentType.EMI -> {
                AnalyticsUtils.logCheckoutL1CTAClickEvent(application,
                    "EMI",
                    "More Options",
                    mode.isOfferValid
                )
                // The flag is set before the request so that onError and emiDetailsReceived know
                // the EMI request is in flight.
                emiRequested = true
                SdkUiInitializer.apiLayer?.emiDetails(this)
            }

            PaymentType.BNPL -> {
                // BNPL follows the wallet rule and logs after navigation.
                if (Utils.getPaymentOptionFromModeList(paymentModes, mode.type) != null) this.openOptionList(
                    mode
                )
                AnalyticsUtils.logCheckoutL1CTAClickEvent(application,
                    "BNPL",
                    "More Options",
                    mode.isOfferValid
                )
            }

            PaymentType.L1_OPTION -> {
                AnalyticsUtils.logCheckoutL1CTAClickEvent(application,
                    mode.name,
                    "More Options",
                    mode.isOfferValid
                )
                // paymentOptions is null when optionDetail is null or empty, and in that case
                // nothing happens.
                val paymentOptions = mode.optionDetail.let { list ->
                    when {
                        !list.isNullOrEmpty() -> mode.optionDetail
                        else                  -> null
                    }
                }

                if (!paymentOptions.isNullOrEmpty()) {
                    when {
                        // A mode named "Sodexo", case ignored, lists saved Sodexo cards from
                        // quickOptions or opens add-card marked as started from Sodexo, and then
                        // narrows offers.
                        mode.name.equals("Sodexo", true) -> {
                            if (quickOptions.value != null && !quickOptions.value.isNullOrEmpty()
                                && !Utils.getSodexoPaymentOptionList(quickOptions.value).isNullOrEmpty()
                            ) {
                                val sodexoCardsList = Utils.getSodexoPaymentOptionList(quickOptions.value)
                                showFragment(com.payu.ui.view.fragments.SavedCardsFragment().apply {
                                        arguments = Bundle().apply {
                                            putParcelableArrayList("PayUSavedCards",
                                                sodexoCardsList
                                            )
                                            putBoolean("should_hide_add_card", false)
                                            putString("initiated_from", "Sodexo")
                                        }
                                    },
                                    "Sodexo",
                                    null
                                )
                            } else showFragment(com.payu.ui.view.fragments.AddCardFragment().apply {
                                    arguments = Bundle().apply {
                                        putSerializable("initiated_from", "Sodexo")
                                    }
                                },
                                "Sodexo",
                                null
                            )
                            OfferFilterManager.handleOfferListForSelectedPaymentMode(
                                paymentType = mode.type,
                                offerFilterListener = this
                            )
                        }

                        // With more than one mode overall, the first option opens in a bottom
                        // sheet; with one mode, the payment state is updated directly.
                        !paymentModes.isNullOrEmpty() && (paymentModes?.size ?: 0) > 1 -> openBottomSheet(
                            mode.type, paymentOptions[0]
                        )

                        else -> {
                            SdkUiInitializer.apiLayer?.updatePaymentState(
                                Utils.getPaymentModel(paymentOptions[0],
                                    null
                                ), ViewUtils.getToolbar(
                                    application,
                                    mode.optionDetail?.get(0)?.additionalCharge
                                )
                            )
                        }
                    }
                }
            }

            PaymentType.NEFTRTGS -> {
                // optionDetail must be non-null here.
                val neftRtgsOptions = mode.optionDetail!!
                when {
                    // With several modes, several options open the list and one option opens the
                    // bottom sheet. With a single mode, one option goes straight to
                    // updatePaymentState.
                    !paymentModes.isNullOrEmpty() && (paymentModes?.size ?: 0) > 1 -> {
                        when {
                            neftRtgsOptions.size > 1 -> openOptionList(mode)
                            else                     -> openBottomSheet(
                                mode.type,
                                neftRtgsOptions[0]
                            )
                        }
                    }

                    else                          -> {
                        when {
                            neftRtgsOptions.size > 1 -> openOptionList(mode)
                            else                     -> SdkUiInitializer.apiLayer?.updatePaymentState(
                                Utils.getPaymentModel(
                                    neftRtgsOptions[0], null
                                ), ViewUtils.getToolbar(
                                    application, mode.optionDetail?.get(0)?.additionalCharge
                                )
                            )
                        }
                    }
                }
            }

            else                  -> {

            }
        }
    }

}
