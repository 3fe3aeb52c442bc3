/*
 * Backs a payment options screen by turning construction parameters into LiveData values for its
 * title, header, option list and visibility flags. The init block picks one of three setups. With
 * no offers, an MCP payment state shows currency options and any other state loads options for the
 * payment type; a non-empty offers list instead fills either the general or the SKU offers list.
 * allBanks, paymentType and paymentState are read once at that point and shared by the later load,
 * update and offer calls. applyOffer passes the selected option's bank code and category to the
 * API layer's offer validation, with this view model as listener.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.viewmodel.Event

/**
 * mParam is read by the keys offersList, paymentState, paymentType, allBanksList and isSkuOffer; a
 * missing or wrongly typed entry becomes null through the safe casts, except isSkuOffer, which
 * defaults to false.
 */
open class PaymentOptionsViewModel(application: Application, mParam: Map<String, Any?>) :
    BaseViewModel(application) {

    val currencyVisible = MutableLiveData<Boolean>()
    val loadingVisible = MutableLiveData<Boolean>()
    val showHeader = MutableLiveData<Boolean>()
    val showOtherBanks = MutableLiveData<Boolean>()
    val title = MutableLiveData<String>()
    val upiAvailable = MutableLiveData<Boolean>()
    val tezOmniAvailable = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Several methods write this list, and the last write decides what the screen shows.
     */
    val paymentOptionsList = MutableLiveData<ArrayList<PaymentOption>?>()
    val offersList = MutableLiveData<ArrayList<OfferInfo>?>()
    var customNote = MutableLiveData<String?>()
    var showEmptyState = MutableLiveData<Boolean>()
    val application: Application = application
    /**
     * A non-empty offers list puts init into offers mode, which leaves allBanks, paymentType and
     * paymentState null.
     */
    var offers: ArrayList<OfferInfo>? = null
    var paymentState: PaymentState? = null

    /**
     * Defines the payment type of viewModel
     */
    var paymentType: PaymentType? = null
    val tag = PaymentOptionsViewModel::class.java.simpleName

    var isOfferPending = false
    var topBanksVisible = MutableLiveData<Boolean>()
    var isProcessing = false
    var isCardlessEmi = false
    /**
     * The full option list from the parameters; the load and update methods read it, and some of
     * them return early or skip steps when it is null.
     */
    var allBanks: ArrayList<PaymentOption>? = null

    /*SKU Offers*/
    val skuOffersList = MutableLiveData<ArrayList<OfferInfo>?>()
    /**
     * Only set in offers mode; in every other case it stays false.
     */
    var isSkuOffer = false

    init {
        offers = mParam["offersList"] as? ArrayList<OfferInfo>
        // Starts false; only the NB load path with a non-null allBanks can turn it on.
        topBanksVisible.value = false
        // A null list and an empty list both count as no offers.
        if (offers.isNullOrEmpty()) {
            paymentState = mParam["paymentState"] as? PaymentState
            paymentType = mParam["paymentType"] as? PaymentType
            allBanks = mParam["allBanksList"] as? ArrayList<PaymentOption>
            if (paymentType == PaymentType.NB) {
                Utils.filterBankList(allBanks);
            }

            /**Common handler for general payment option and mcp payment option list */
            if (paymentState == PaymentState.MCP) {
                showCurrencyOptions()
            } else {
                loadPaymentOptions(paymentType)
            }
        } else {
            // A present value that is not a Boolean throws ClassCastException here.
            isSkuOffer = (mParam["isSkuOffer"] ?: false) as Boolean
            if (!isSkuOffer) {
                title.value = application.getString(AppResources.StringIds.payu_available_offers)
                offersList.value = offers
                showHeader.value = true
                showOtherBanks.value = true
            } else {
                // SKU mode fills a separate list and sets the title to null instead of the offers
                // title.
                skuOffersList.setValue(offers)
                title.setValue(null)
            }
        }

    }

    /**
     * Validates the selected offer against the currently selected payment option.
     * EMI options and SI transactions are skipped.
     */
    fun applyOffer() {
        if (!canApplyOffer()) return
        // Emits false before any check, so it fires even when the EMI and SI checks below skip
        // validation.
        offerAppliedEvent.value = (Event(false))
        if (selectedPaymentOption != null && selectedPaymentOption!!.paymentType !== PaymentType.EMI) {
            if (!Utils.isSiTxn) {
                validatingOfferEvent.value = (Event(true))
                // The string template turns a missing lookup into the text "null", not a null
                // value; for example, an option whose otherParams has no bankCode sends "null".
                var bankCode: String? = "${
                    Utils.getValueFromPaymentOption(
                        "bankCode",
                        selectedPaymentOption?.otherParams as? HashMap<String, Any?>
                    )
                }"
                // Validation below runs only when a category is found for the payment type name.
                var category = Utils.getCategoryForOffer(selectedPaymentOption?.paymentType?.name)
                val upiOption = selectedPaymentOption as? UPIOption
                // UPI intent apps are validated by app name
                if (upiOption?.category.equals("INTENT")) {
                    bankCode = upiOption?.appName
                    category = "UPI"
                }
                if (category != null) {
                    // Nothing is sent when apiLayer is null; the second and fourth arguments are
                    // always null here.
                    SdkUiInitializer.apiLayer?.validateOfferDetails(
                        category,
                        null, bankCode,
                        null,
                        getSelectedOffer(),
                        this
                    )
                }
            }
        }
    }

    /**
     * Walks the EMI tree from payment option to EMI option to inner option and sets flags to true
     * only, never clearing them. It returns the same list it received, with those flags changed.
     * Every level that matches must be an EMIOption and must hold its otherParams in a HashMap, or
     * a cast throws. For example, a leaf whose bank code is in noCostEmi marks the leaf, its
     * parent and the top-level option.
     */
    fun applyEmiFlags(list: ArrayList<PaymentOption>): ArrayList<PaymentOption> {
        for (payOption in list) {
            if (payOption.optionList == null) continue
            for (emiOption in payOption.optionList!!) {
                if (!emiOption.optionList.isNullOrEmpty()) {
                    for (option in emiOption.optionList!!) {
                        val bankCode = (option.otherParams as HashMap<String, String>)["bankCode"]
                        if (InternalConfig.noCostEmi != null && InternalConfig.noCostEmi!!.contains(bankCode)) {
                            (payOption as EMIOption).noCostEmi = true
                            (emiOption as EMIOption).noCostEmi = true
                            (option as EMIOption).noCostEmi = true
                        }
                        // Offer availability marks only the two outer levels, not the inner
                        // option.
                        if (InternalConfig.offerBankListEmi != null && InternalConfig.offerBankListEmi!!.contains(
                                bankCode
                            )
                        ) {
                            (payOption as EMIOption).offerAvailable = true
                            (emiOption as EMIOption).offerAvailable = true
                        }
                    }
                } else {
                    // banks without a nested option list
                    val bankCode = (emiOption.otherParams as HashMap<String, String>)["bankCode"]
                    // Without inner options, the bank code comes from the EMI option itself, so
                    // both flags reach just two levels.
                    if (InternalConfig.noCostEmi != null && InternalConfig.noCostEmi!!.contains(bankCode)) {
                        (payOption as EMIOption).noCostEmi = true
                        (emiOption as EMIOption).noCostEmi = true
                    }
                    if (InternalConfig.offerBankListEmi != null && InternalConfig.offerBankListEmi!!.contains(
                            bankCode
                        )
                    ) {
                        (payOption as EMIOption).offerAvailable = true
                        (emiOption as EMIOption).offerAvailable = true
                    }
                }
            }
        }
        return list
    }

    /**
     * Updates the payment options for the given payment type
     * by applying offer filters to the all banks list
     *
     * @param paymentType
     */
    fun updatePaymentTypeOptions(paymentType: PaymentType) {
        // For UPI, nothing changes when allBanks is null.
        if (paymentType === PaymentType.UPI) {
            if (allBanks == null) return
            upiAvailable.value = (Utils.isPaymentTypeAvailable(allBanks, PaymentType.UPI))
            tezOmniAvailable.value = (Utils.isPaymentOptionAvailable(allBanks, "TEZOMNI"))
            paymentOptionsList.value = (Utils.getIntentAppsList(allBanks))
        } else {
            // Every other type shows the offer-filtered subset of allBanks.
            val filteredList = OfferFilterManager.filterPaymentOption(paymentType, allBanks)
            if (!filteredList.isNullOrEmpty()) {
                paymentOptionsList.value = (filteredList)
                // This checks the view model's own paymentType, not the parameter, so the
                // other-banks flag is only recomputed on an NB screen.
                if (this.paymentType === PaymentType.NB) {
                    showOtherBanks.value =
                        (Utils.getOtherBanksList().isNullOrEmpty() && InternalConfig.getUserAccountInfoList()
                            .isNullOrEmpty())
                }
            } else {
                // A null or empty filtered list switches the screen to the empty state.
                onEmptyPaymentOptions()
                showEmptyState.value = (true)
            }
        }
    }

    /**
     * Shows the loader and emits the result event
     *
     * @param cancelled
     */
    fun emitResultEvent(cancelled: Boolean) {
        loadingVisible.value = true
        // The event carries the inverse of cancelled: true for a completed result, false for a
        // cancelled one.
        resultEvent.value = Event(!cancelled)
    }

    /**
     * Sets up the header, title and options list for the given payment type
     *
     * @param paymentType
     */
    fun loadPaymentOptions(paymentType: PaymentType?) {
        // The header starts out visible only when user account info exists; the EMI branch below
        // overrides it.
        showHeader.value = !InternalConfig.getUserAccountInfoList().isNullOrEmpty()
        showOtherBanks.value = false

        // The title is set before the type branch, and the EMI branch may replace it. For NB, the
        // title depends on account info: if some exists it shows net banking, and otherwise all
        // banks; unlisted types fall back to all banks.
        title.setValue(
            when (paymentType) {
                PaymentType.NB -> if (!InternalConfig.getUserAccountInfoList()
                        .isNullOrEmpty()
                ) application.getString(
                    AppResources.StringIds.payu_net_banking
                ) else application.getString(
                    AppResources.StringIds.payu_all_banks
                )

                PaymentType.WALLET -> application.getString(
                    AppResources.StringIds.payu_all_wallets
                )

                PaymentType.BNPL -> application.getString(AppResources.StringIds.payu_pay_later_options)
                PaymentType.UPI -> application.getString(AppResources.StringIds.payu_upi_apps)
                else -> application.getString(AppResources.StringIds.payu_all_banks)
            }

        )
        when (paymentType) {
            PaymentType.UPI -> {
                upiAvailable.value = Utils.isPaymentTypeAvailable(allBanks, PaymentType.UPI)
                tezOmniAvailable.value = Utils.isPaymentOptionAvailable(allBanks, "TEZOMNI")
                paymentOptionsList.value = (Utils.getIntentAppsList(allBanks))
                customNote.value =
                    Utils.getCustomeNoteDetails(
                        PaymentType.UPI,
                        SdkUiInitializer.apiLayer?.config?.customNoteDetails
                    )
            }

            PaymentType.EMI -> {
                val adapterList = ArrayList<PaymentOption>()

                val couponCodeAdapter = HashSet<String?>()
                val mOptionList = ArrayList<PaymentOption>()
                // The EMI path requires allBanks to be non-null, because the !! throws otherwise.
                for (obj: PaymentOption in allBanks!!) {
                    // Keeps the first option for each bankName, because HashSet.add returns false
                    // for a name it has already seen; for example, [A, A, B] becomes [A, B].
                    if (couponCodeAdapter.add(obj.bankName)) {
                        mOptionList.add(obj)
                    }
                }
                adapterList.addAll(mOptionList)

                paymentOptionsList.value = (adapterList)
                // The first entry's bankName decides the mode. Any of the three card or cardless
                // labels shows the EMI title and header, and sets isCardlessEmi to false.
                if (adapterList.isNotEmpty()
                    && (adapterList[0].bankName == "Credit Card" || adapterList[0].bankName == "Debit Card" || adapterList[0].bankName == "Cardless EMI")

                ) {
                    title.value =
                        application.getString(AppResources.StringIds.payu_emi_options)
                    showHeader.value = true
                    isCardlessEmi = false
                } else {
                    // Otherwise the header hides and isCardlessEmi becomes true, even for an empty
                    // list. The title changes only when the first entry is a CARD_LESS EMIOption;
                    // otherwise the earlier title stays.
                    if (adapterList.isNotEmpty() && (adapterList[0] as EMIOption).emiType === EmiType.CARD_LESS) title.value =
                        application.getString(
                            AppResources.StringIds.payu_cardless_emi_options
                        )
                    showHeader.value = (false)
                    isCardlessEmi = true
                }
                customNote.value =
                    Utils.getCustomeNoteDetails(
                        PaymentType.EMI,
                        SdkUiInitializer.apiLayer?.config?.customNoteDetails
                    )

            }

            PaymentType.NB -> {
                // The NB visibility flags need allBanks, but the custom note update runs either
                // way.
                if (allBanks != null) {
                    topBanksVisible.value = (!Utils.getTopBankList().isNullOrEmpty())
                    showOtherBanks.value =
                        (Utils.getOtherBanksList().isNullOrEmpty() && InternalConfig.getUserAccountInfoList()
                            .isNullOrEmpty())
                }
                updateCustomNote()
            }
            else -> updateCustomNote()
        }
    }

    /**
     * Shows all banks, if any, and updates the custom note
     * for the current payment type
     */
    fun updateCustomNote() {
        // A null or empty allBanks leaves the current list unchanged. The note uses the field
        // paymentType, which init sets to the same value it passes to loadPaymentOptions.
        if (!allBanks.isNullOrEmpty()) {
            paymentOptionsList.value = (allBanks)
        }
        customNote.value =
            Utils.getCustomeNoteDetails(
                paymentType,
                SdkUiInitializer.apiLayer?.config?.customNoteDetails
            )
    }

    /**
     * Shows the available currency options
     */
    fun showCurrencyOptions() {
        // Used for the MCP state. The list is set to allBanks even when that is null.
        showHeader.value = (true)
        showOtherBanks.value = (false)
        currencyVisible.value = (true)
        paymentOptionsList.value = (allBanks)
        title.value =
            application.getString(AppResources.StringIds.payu_available_currencies)
    }
}
