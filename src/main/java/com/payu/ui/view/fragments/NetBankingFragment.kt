/*
 * Shows the payment options for one payment type as sections in a RecyclerView and keeps those
 * sections in step with two view models. onCreate reads the arguments bundle. onViewCreated builds
 * the NetBankingAdapter, gets the activity-scoped CheckoutViewModel and a fragment-scoped
 * PaymentOptionsViewModel made from those arguments, and then calls observeViewModels. Each
 * observer hands its value to a companion helper that adds, removes or updates adapter sections,
 * and sectionList mirrors what was added so a helper can remove the earlier section of the same
 * kind first. User actions come back through the listener overrides, which update selection and
 * offer state, recalculate the amount, or move to another fragment through the activity view
 * model.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.NetBankingAdapter
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.listeners.OnOfferDetailsListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.models.AdapterViewSections
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.Event
import `in`.pelravex.mobileriskmanager.AppResources
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.recalculateAmount
import `in`.pelravex.mobileriskmanager.ErrorDialog
import `in`.pelravex.mobileriskmanager.PaymentOptionsViewModel
import `in`.pelravex.mobileriskmanager.SdkViewModelFactory

/**
 * The fragment passes itself to NetBankingAdapter three times, once for each listener role the
 * adapter takes, and passes itself twice to each TopBanks section, so adapter callbacks arrive at
 * the overrides below.
 */
class NetBankingFragment : Fragment(), OnBankAdapterListener, OnOfferDetailsListener,
    OfferApplyListener, OnNetBankingAdapterListener {

    //region Global variables
    var paymentOptions: ArrayList<PaymentOption>? = null
    /**
     * When this list is non-empty, onViewCreated builds the view model in offers mode and leaves
     * out the payment type, state and bank list. updateOfferSection also reads it to decide
     * whether an Offer section is shown.
     */
    var offersList: ArrayList<OfferInfo>? = null
    var paymentType: PaymentType? = null
    var paymentState: PaymentState? = null
    var activityViewModel: CheckoutViewModel? = null
    var netBankingViewModel: PaymentOptionsViewModel? = null
    /**
     * Read from the "additionalCharge" argument, which gives 0.0 when the key is absent. It is
     * added to the base amount shown in the currency section.
     */
    var additionalCharge = 0.0
    /**
     * Passed to the view model only together with a non-empty offersList.
     */
    var isSkuOffer = false
    /**
     * Stored by validateOffer and called back by onOfferValidated once the view model reports the
     * validation result.
     */
    var validateOfferListener: ValidateOfferResultListener? = null
    var recyclerView: RecyclerView? = null
    /**
     * Assigned in onViewCreated before any observer is registered. Every companion helper that
     * touches the adapter depends on that order.
     */
    lateinit var adapter: NetBankingAdapter
    /**
     * Holds the sections this fragment added to the adapter, so the helpers can find an earlier
     * Summary, AddNewCard, SearchSection or Offer section and remove it from both places before
     * adding its replacement.
     */
    var sectionList = arrayListOf<AdapterViewSections>()

    //endregion

    companion object {
        // contentIfNotHandled yields the value only once, so a redelivered event is ignored. A
        // false value with a user-selected offer still present does not hide the change-offer
        // view: the helper reapplies that offer and shows the view instead.
        private fun handleChangeOfferVisibility(fragment: NetBankingFragment, event: Event<Boolean?>) {
            event.contentIfNotHandled?.let { shouldShowChangeOffer ->
                if (!shouldShowChangeOffer &&
                    InternalConfig.userSelectedOfferInfo != null
                ) {
                    fragment.activityViewModel?.applyUserSelectedOffer()
                    fragment.activityViewModel?.showChangeOfferView(true)
                } else {
                    fragment.activityViewModel?.showChangeOfferView(shouldShowChangeOffer)
                }
            }
        }

        // Fed by loadingVisible. Only an explicit true clears the adapter's bank selection; false
        // and null leave it as it is.
        private fun onResetBankSelection(fragment: NetBankingFragment, shouldReset: Boolean?) {
            if (shouldReset == true) {
                fragment.adapter.setResetBankSelection()
            }
        }

        // A null or empty note leaves any existing Summary section in place. A non-empty note
        // replaces it, so at most one Summary section comes from this helper.
        private fun showSummarySection(fragment: NetBankingFragment, customNote: String?) {
            if (!customNote.isNullOrEmpty()) {
                val existingSummary = fragment.sectionList.firstOrNull { it is AdapterViewSections.Summary }
                if (existingSummary != null) {
                    fragment.adapter.removeSections(existingSummary)
                    fragment.sectionList.remove(existingSummary)
                }

                val summary = AdapterViewSections.Summary(customNote)
                fragment.sectionList.add(summary)
                fragment.adapter.addSection(summary)
            }
        }

        // With saved user account info present, the list is shown unchanged and no top banks are
        // built. Otherwise NB takes its top banks from Utils.getTopBankList and its list from
        // Utils.getOtherBanksList, and UPI takes Utils.getUpiIntentList. Example: NB with 3 top
        // banks and an empty other-banks list still calls setBankListData with the empty list,
        // because the empty-state branch needs both lists empty, and then adds the TopBanks
        // section.
        private fun onBankListChanged(fragment: NetBankingFragment, options: ArrayList<PaymentOption>?) {
            if (options?.isNotEmpty() == true &&
                InternalConfig.userAccountInfoList != null &&
                InternalConfig.userAccountInfoList?.isNotEmpty() == true
            ) {
                fragment.adapter.setBankListData(options)
                return
            }
            if (options?.isNotEmpty() == true) {
                // Only NB has top banks; every other type uses an empty list, so the TopBanks
                // section is never built for them.
                val topBanks = if (fragment.paymentType ==
                    PaymentType.NB
                ) Utils.getTopBankList() else ArrayList()
                var enabledOptions: ArrayList<PaymentOption>? = options
                if (fragment.paymentType == PaymentType.NB) {
                    enabledOptions = Utils.getOtherBanksList()
                }
                val currentPaymentType = fragment.paymentType

                var topBanksSection: AdapterViewSections.TopBanks? = null
                if (topBanks.isNotEmpty() && currentPaymentType != null && fragment.paymentType == PaymentType.NB) {
                    topBanksSection = AdapterViewSections.TopBanks(
                        currentPaymentType, topBanks, fragment.paymentState,
                        fragment.childFragmentManager, fragment, fragment
                    )
                }
                if (currentPaymentType == PaymentType.UPI) {
                    enabledOptions = Utils.getUpiIntentList()
                }
                val isUpiFlow = fragment.netBankingViewModel?.upiAvailable?.value == true ||
                    fragment.netBankingViewModel?.tezOmniAvailable?.value == true
                // When UPI or TEZOMNI is available but there are no intent apps to list, the
                // helper skips the list and goes straight to the UPI collect screen through
                // addNewCard.
                if (isUpiFlow && currentPaymentType == PaymentType.UPI && enabledOptions.isNullOrEmpty()) {
                    fragment.addNewCard()
                    return
                }
                // The empty state is raised, and a result event of true is emitted, only when both
                // the top banks and the remaining list are empty.
                if (topBanks.isEmpty() && enabledOptions.isNullOrEmpty()) {
                    fragment.netBankingViewModel?.onEmptyPaymentOptions()
                    fragment.netBankingViewModel?.emitResultEvent(true)
                } else {
                    fragment.adapter.setBankListData(enabledOptions)
                }
                if (topBanksSection != null) {
                    // Each call that builds a TopBanks section appends it to sectionList. No
                    // earlier TopBanks entry is removed here.
                    fragment.sectionList.add(topBanksSection)
                    fragment.adapter.updateTopBanks(topBanksSection)
                }
            } else {
                fragment.netBankingViewModel?.onEmptyPaymentOptions()
                fragment.netBankingViewModel?.emitResultEvent(true)
            }
        }

        // Runs only when the event is true and has not been handled yet. It prefers the selected
        // offer's failureReason and falls back to the default "not applicable" text. The message
        // carried in the pair is shown only when the let block yields null, which includes the
        // case where no offer is selected.
        private fun showOfferFailureSnackBar(fragment: NetBankingFragment, offerEvent: Pair<Event<Boolean?>, String?>) {
            val isOfferApplied = offerEvent.first.contentIfNotHandled ?: false
            if (isOfferApplied) {
                val result = InternalConfig.selectedOfferInfo?.let {
                    ViewUtils.showSnackBar(
                        it.failureReason
                            ?: fragment.requireContext().getString(
                                AppResources.StringIds.payu_offer_not_applicable_on_this
                            ),
                        AppResources.drawable.verification, fragment.requireActivity(),
                        AppResources.color.payu_color_FCE9E9
                    )
                }
                if (result == null) {
                    val message = offerEvent.second
                    if (message != null) {
                        ViewUtils.showSnackBar(
                            message, AppResources.drawable.verification,
                            fragment.requireActivity(), AppResources.color.payu_color_FCE9E9
                        )
                    }
                }
            }
        }

        // Fires the stored validate listener only if a payment option is already selected; the
        // error dialog is shown only when validation failed.
        private fun onOfferValidated(fragment: NetBankingFragment, event: Event<Boolean?>) {
            // contentIfNotHandled consumes the event, so a redelivered validation result triggers
            // neither the listener nor the dialog a second time.
            val isValid = event.contentIfNotHandled
            if (isValid != null && InternalConfig.isPaymentOptionSelected()) {
                fragment.validateOfferListener?.onValidateOfferResponse(isValid)
                if (!isValid) ErrorDialog(fragment.requireContext()).show()
            }
        }

        // Builds the all-currencies AddNewCard row with the base amount plus additionalCharge.
        // Example: amount "100.00" and additionalCharge 2.5 give 102.5, which is passed to
        // Utils.formatAmount. If the amount is missing or does not parse, updatedAmount is null
        // and a null string goes to the formatter. When the value is false, any AddNewCard section
        // is removed.
        private fun updateAddNewCardSection(fragment: NetBankingFragment, isVisible: Boolean) {
            if (isVisible) {
                val baseApiLayer = SdkUiInitializer.getApiLayer()
                val amount = baseApiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
                val updatedAmount = amount?.plus(fragment.additionalCharge)

                // The currency row and the UPI row in updateUpiAddNewCardSection are both
                // AddNewCard sections, and both helpers remove any AddNewCard first, so whichever
                // helper runs last decides which row is shown.
                val existingCard = fragment.sectionList.firstOrNull { it is AdapterViewSections.AddNewCard }
                if (existingCard != null) {
                    fragment.adapter.removeSections(existingCard)
                    fragment.sectionList.remove(existingCard)
                }

                val title = fragment.context?.getString(AppResources.StringIds.payu_choose_currency_to_pay)
                val description = fragment.context?.getString(
                    AppResources.StringIds.payu_equivalent_to_amount,
                    Utils.formatAmount(updatedAmount?.toString())
                )
                val addNewCard = AdapterViewSections.AddNewCard(
                    title, description, showBtn = true,
                    isUpiFlow = false, icon = AppResources.drawable.payu_all_currencies,
                    isCurrency = true, isAllCurrency = true, isUpiWithUrl = false
                )
                fragment.sectionList.add(addNewCard)
                fragment.adapter.addSection(addNewCard)
            } else {
                val addNewCard = fragment.sectionList.firstOrNull { it is AdapterViewSections.AddNewCard }
                if (addNewCard != null) {
                    fragment.adapter.removeSections(addNewCard)
                    fragment.sectionList.remove(addNewCard)
                }
            }
        }

        private fun updateAllBanksText(fragment: NetBankingFragment, value: String?) {
            value?.let {
                fragment.adapter.setAllBanksText(it)
            }
        }

        // A null list is ignored; the adapter keeps its previous offers.
        private fun updateOfferList(fragment: NetBankingFragment, offers: ArrayList<*>?) {
            offers?.let {
                fragment.adapter.setOfferListData(it)
            }
        }

        // Only an unhandled true shows the dialog. False, null or an event that was already
        // consumed hides it, so a repeated delivery of a true event hides the dialog.
        private fun toggleProgressDialog(fragment: NetBankingFragment, event: Event<Boolean?>) {
            if (event.contentIfNotHandled == true) {
                ViewUtils.showProgressDialog(fragment.context)
            } else {
                ViewUtils.hideProgressDialog()
            }
        }

        private fun setSearchViewHidden(fragment: NetBankingFragment, hidden: Boolean?) {
            fragment.adapter.setHideSearchView(hidden)
        }

        // A null list is ignored; the adapter keeps its previous SKU offers.
        private fun updateSkuOfferList(fragment: NetBankingFragment, skuOffer: ArrayList<*>?) {
            skuOffer?.let {
                fragment.adapter.setSkuOfferListData(it)
            }
        }

        // Any existing search section is always removed first. A new one is added only when the
        // value is exactly false, so null simply removes the section.
        private fun updateSearchSection(fragment: NetBankingFragment, shouldShow: Boolean?) {
            val existingSearch = fragment.sectionList.firstOrNull { it is AdapterViewSections.SearchSection }
            if (existingSearch != null) {
                fragment.adapter.removeSections(existingSearch)
                fragment.sectionList.remove(existingSearch)
            }
            if (shouldShow == false) {
                val searchSection = AdapterViewSections.SearchSection()
                fragment.sectionList.add(searchSection)
                fragment.adapter.addSection(searchSection)
            }
        }

        // The Offer section is re-added only when showOffer is true and this fragment's offersList
        // is null or empty. In every other case the existing one is removed and not replaced.
        private fun updateOfferSection(fragment: NetBankingFragment, showOffer: Boolean?) {
            val existingOffer = fragment.sectionList.firstOrNull { it is AdapterViewSections.Offer }
            if (existingOffer != null) {
                fragment.adapter.removeSections(existingOffer)
                fragment.sectionList.remove(existingOffer)
            }
            if (showOffer == true && fragment.offersList.isNullOrEmpty()) {
                val offerSection = AdapterViewSections.Offer()
                fragment.sectionList.add(offerSection)
                fragment.adapter.addSection(offerSection)
            }
        }

        // For EMI, any change reloads the options for the payment type. For other types only true
        // reloads, and the adapter is cleared and marked offer-updated first only when a selected
        // offer exists and is explicitly not auto-apply; a null selected offer skips that
        // clearing.
        private fun onAutoApplyChanged(fragment: NetBankingFragment, isAutoApply: Boolean) {
            if (fragment.paymentType == PaymentType.EMI) {
                fragment.paymentType?.let { fragment.netBankingViewModel?.updatePaymentTypeOptions(it) }
            } else if (isAutoApply) {
                fragment.paymentType?.let {
                    if (InternalConfig.selectedOfferInfo?.isAutoApply == false) {
                        fragment.adapter.setClearBankAdapter()
                        fragment.adapter.setOfferUpdated(true)
                    }
                    fragment.netBankingViewModel?.updatePaymentTypeOptions(it)
                }
            }
        }

        private fun setTopBanksVisible(fragment: NetBankingFragment, value: Boolean?) {
            fragment.adapter.setDisplayTopBanks(value)
        }

        // Only an explicit true from showEmptyState clears the offers; false and null do nothing.
        private fun onRemoveOffersRequested(fragment: NetBankingFragment, emptyFlow: Boolean?) {
            if (emptyFlow == true) {
                fragment.removeOffers()
            }
        }

        // Works like toggleProgressDialog but takes a plain Boolean rather than an Event, so a
        // repeated true shows the dialog again.
        private fun toggleLoader(fragment: NetBankingFragment, active: Boolean?) {
            if (active == true) {
                ViewUtils.showProgressDialog(fragment.context)
            } else {
                ViewUtils.hideProgressDialog()
            }
        }

        // Only a true value while the type is EMI does anything. It reapplies the EMI flags to the
        // view model's cached allBanks, reloads the EMI options and then redraws the whole
        // adapter.
        private fun refreshEmiOptions(fragment: NetBankingFragment, otp: Boolean?) {
            val currentPaymentType = fragment.paymentType
            if (otp == true && currentPaymentType == PaymentType.EMI) {
                fragment.netBankingViewModel?.let { viewModel ->
                    if (currentPaymentType == PaymentType.EMI) {
                        viewModel.allBanks?.let { currentBanks ->
                            viewModel.allBanks = viewModel.applyEmiFlags(currentBanks)
                        }
                        viewModel.loadPaymentOptions(currentPaymentType)
                    }
                }
                fragment.adapter.notifyDataSetChanged()
            }
        }

        // False or null leave the current view untouched. The tiles default to an empty list when
        // the activity view model is missing, and the UPI check is passed for both boolean
        // parameters of setTpvAccountInfoView.
        private fun updateTpvAccountView(fragment: NetBankingFragment, isVisible: Boolean?) {
            if (isVisible == true) {
                val tiles = fragment.activityViewModel?.getUserAccountTiles() ?: ArrayList()
                val tpvView = AdapterViewSections.TpvAccountView(tiles)
                val isUpiFlow = fragment.paymentType == PaymentType.UPI
                fragment.adapter.setTpvAccountInfoView(tpvView, isUpiFlow, isUpiFlow)
            }
        }

        // Replaces any AddNewCard section with the "pay by UPI ID" row. Unlike
        // updateAddNewCardSection, false or null removes nothing.
        private fun updateUpiAddNewCardSection(fragment: NetBankingFragment, isAvailable: Boolean?) {
            if (isAvailable == true) {
                val existingCard = fragment.sectionList.firstOrNull { it is AdapterViewSections.AddNewCard }
                if (existingCard != null) {
                    fragment.adapter.removeSections(existingCard)
                    fragment.sectionList.remove(existingCard)
                }
                val title = fragment.context?.getString(AppResources.StringIds.payu_pay_by_upi_id)
                val subtitle = fragment.context?.getString(AppResources.StringIds.payu_or_phone_number)
                val addNewCard = AdapterViewSections
                    .AddNewCard(
                        title, subtitle, showBtn = true, isUpiFlow = true, icon = null,
                        isCurrency = true, isAllCurrency = false, isUpiWithUrl = false
                    )
                fragment.sectionList.add(addNewCard)
                fragment.adapter.addSection(addNewCard)
            }
        }

        private fun setTezOmniVisible(fragment: NetBankingFragment, isVisible: Boolean?) {
            fragment.adapter.setShowTezOmniView(isVisible)
        }

        private fun setOfferInUpiCollect(fragment: NetBankingFragment, isAvailable: Boolean?) {
            fragment.adapter.setShowOfferViewInUPICollect(isAvailable)
        }
    }

    //region Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle leaves every field at its default.
        arguments?.let {
            paymentOptions = it.getParcelableArrayList("savedBanksList")
            paymentOptions = it.getParcelableArrayList("allBanksList")
            offersList = it.getParcelableArrayList("offersList")
            // as? gives null when the key is absent or holds another type, so paymentType and
            // paymentState stay nullable.
            paymentType = it.get("paymentType") as? PaymentType
            paymentState = it.get("paymentState") as? PaymentState
            // getDouble and getBoolean return 0.0 and false for missing keys.
            additionalCharge = it.getDouble("additionalCharge")
            isSkuOffer = it.getBoolean("isSkuOffer")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(AppResources.layout.fragment_net_banking, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(AppResources.id.nbRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity())
        // paymentState is captured when the adapter is constructed, so a later change to the field
        // does not reach this adapter.
        adapter = NetBankingAdapter(paymentState, this, this, this)
        recyclerView?.adapter = adapter

        // Scoped to the activity, so this instance is shared with the other fragments that the
        // same activity hosts.
        activityViewModel = ViewModelProvider(requireActivity()).get(CheckoutViewModel::class.java)
            ?: throw Exception("Invalid Activity")

        // Create a map to hold the arguments.
        val args = hashMapOf<String, Any>()
        // The view model is built either in offers mode, with only the offers and the SKU flag, or
        // in bank-list mode, with the state, type and list. The two modes never share keys.
        if (!offersList.isNullOrEmpty()) {
            offersList?.let {
                args["offersList"] = it
                args["isSkuOffer"] = isSkuOffer
            }
        } else {
            paymentState?.let {
                args["paymentState"] = it
            }
            paymentType?.let {
                args["paymentType"] = it
            }
            paymentOptions?.let {
                args["allBanksList"] = it
            }
        }

        // Create the view model with the arguments
        netBankingViewModel =
            ViewModelProvider(this, SdkViewModelFactory(requireActivity().application, args))
                .get(PaymentOptionsViewModel::class.java)

        // Adjust header based on Card Less flow
        if (netBankingViewModel?.isCardlessEmi == true) {
            // The header prefix is "L3" for cardless EMI and "L2" otherwise, followed by the
            // payment type name.
            activityViewModel?.setHeaderText("L3 ${paymentType?.name}")
        } else {
            activityViewModel?.setHeaderText("L2 ${paymentType?.name}")
        }

        // Observe ViewModels
        observeViewModels()
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
     * The method is called once per view from onViewCreated, and a second call would register
     * duplicate observers.
     */
    fun observeViewModels() {
        // loadingVisible drives the bank-selection reset, and isLoading further down drives the
        // offer view in UPI collect.
        netBankingViewModel?.loadingVisible?.observe(viewLifecycleOwner) { result ->
            onResetBankSelection(this, result)
        }
        netBankingViewModel?.title?.observe(viewLifecycleOwner) { result ->
            updateAllBanksText(this, result)
        }
        netBankingViewModel?.upiAvailable?.observe(viewLifecycleOwner) { result ->
            updateUpiAddNewCardSection(this, result)
        }
        netBankingViewModel?.tezOmniAvailable?.observe(viewLifecycleOwner) { result ->
            setTezOmniVisible(this, result)
        }
        netBankingViewModel?.isLoading?.observe(viewLifecycleOwner) { result ->
            setOfferInUpiCollect(this, result)
        }
        netBankingViewModel?.currencyVisible?.observe(viewLifecycleOwner) { result ->
            updateAddNewCardSection(this, result)
        }

        // The qualified this makes the fragment, not the lambda receiver, explicit here.
        netBankingViewModel?.paymentOptionsList?.observe(viewLifecycleOwner) {
            onBankListChanged(
                this@NetBankingFragment,
                it
            )
        }
        netBankingViewModel?.offersList?.observe(viewLifecycleOwner) { result ->
            updateOfferList(this, result)
        }

        netBankingViewModel?.skuOffersList?.observe(viewLifecycleOwner) { result ->
            updateSkuOfferList(this, result)
        }

        netBankingViewModel?.showHeader?.observe(viewLifecycleOwner) { result ->
            setSearchViewHidden(this, result)
        }
        netBankingViewModel?.showOtherBanks?.observe(viewLifecycleOwner) { result ->
            updateSearchSection(this, result)
        }

        netBankingViewModel?.customNote?.observe(viewLifecycleOwner) { result ->
            showSummarySection(this, result)
        }

        activityViewModel?.showOfferFilter?.observe(viewLifecycleOwner) { result ->
            updateOfferSection(this, result)
        }

        activityViewModel?.notAutoApply?.observe(viewLifecycleOwner) { result ->
            onAutoApplyChanged(this, result)
        }

        netBankingViewModel?.topBanksVisible?.observe(viewLifecycleOwner) { result ->
            setTopBanksVisible(this, result)
        }

        // Result events, including the ones emitted by removeOffer(isAutoApply) and by
        // onBankListChanged, end up in handleChangeOfferVisibility.
        netBankingViewModel?.resultEvent?.observe(viewLifecycleOwner) { result ->
            handleChangeOfferVisibility(this, result)
        }

        netBankingViewModel?.validatingOfferEvent?.observe(viewLifecycleOwner) { result ->
            onOfferValidated(this, result)
        }

        netBankingViewModel?.showEmptyState?.observe(viewLifecycleOwner) { result ->
            onRemoveOffersRequested(this, result)
        }

        netBankingViewModel?.offerFailureEvent?.observe(viewLifecycleOwner) { result ->
            showOfferFailureSnackBar(this, result)
        }

        netBankingViewModel?.progressDialogData?.observe(viewLifecycleOwner) { result ->
            toggleLoader(this, result)
        }

        netBankingViewModel?.showProgressBar?.observe(viewLifecycleOwner) { result ->
            toggleProgressDialog(this, result)
        }

        activityViewModel?.otpVisible?.observe(viewLifecycleOwner) { result ->
            refreshEmiOptions(this, result)
        }

        activityViewModel?.hasUserAccounts?.observe(viewLifecycleOwner) { result ->
            updateTpvAccountView(this, result)
        }
    }
    //endregion

    //region Common Listeners
    override fun itemSelected(paymentOption: PaymentOption, isOfferValid: Boolean, isTopItem: Boolean) {
        // isProcessing marks a selection in the top banks and isOfferPending a selection in the
        // main list. itemUnSelected clears the chosen option only when both flags are false.
        if (isTopItem) {
            netBankingViewModel?.isProcessing = true
        } else {
            netBankingViewModel?.isOfferPending = true
        }

        // The base amount is the payment amount minus the selected offer's instant discount, or
        // minus 0.0 without one. Example: amount "500" with a discount of 50 gives 450, which is
        // recalculated with the option's additional charge and GST percentage and with every
        // amount field reset.
        activityViewModel?.recalculateAmount(
            SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.let {
                it.toDouble() - (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
            },
            paymentOption.additionalCharge ?: 0.0,
            gstPct = paymentOption.gstPercentageValue ?: 0.0,
            skipAll = Utils.isEnachPayment(paymentOption.paymentType),
            resetAll = true
        )
        val bankCode = Utils.getValueFromPaymentOption(
            "bankCode", paymentOption.otherParams as? HashMap<*, *>
        ).toString()
        if (bankCode == "TWID" && bankCode == "OLAM") {
            activityViewModel?.showSkuDetails(isOfferValid)
        }
    }

    /**
     * Clears only the flag for the list that was deselected. A selection in the other list keeps
     * the option and the amount display as they are.
     */
    override fun itemUnSelected(isTopItem: Boolean) {
        if (isTopItem) {
            netBankingViewModel?.isProcessing = false
        } else {
            netBankingViewModel?.isOfferPending = false
        }
        if (netBankingViewModel?.isProcessing == false
            && netBankingViewModel?.isOfferPending == false
        ) {
            netBankingViewModel?.selectedPaymentOption = null
            activityViewModel?.setSelectedOption(null)
            // The second argument is true whenever the selected offer carries a non-null instant
            // discount.
            activityViewModel?.updateAmountDisplay(
                Utils.isEnachPayment(paymentType),
                InternalConfig.selectedOfferInfo?.totalInstantDiscount != null
            )
        }
    }

    override fun showSkuBottomSheet(show: Boolean) {
        activityViewModel?.showSkuDetails(show)
    }

    override fun updateOffer() {
        activityViewModel?.updateOfferModes()
    }
    //endregion

    //region Offer Details Listeners
    override fun isActivityAlive(): Boolean {
        // Counts the activity as alive only when it is neither finishing nor destroyed.
        return !requireActivity().isFinishing && !requireActivity().isDestroyed
    }

    override fun getCurrentFocus(): View? {
        return requireActivity().currentFocus
    }

    override fun updateSelectedOfferForUserSelected() {
        activityViewModel?.applyUserSelectedOffer()
    }

    // Remove SDK / user selected offer
    override fun removeOffer() {
        // Acts only for an auto-applied offer while no payment option is selected. If the user
        // picked an offer earlier, that offer is reapplied; otherwise the change-offer view is
        // hidden and the options are reloaded.
        if (InternalConfig.selectedOfferInfo?.isAutoApply == true) {
            if (!InternalConfig.isPaymentOptionSelected()) {
                if (InternalConfig.userSelectedOfferInfo != null) {
                    activityViewModel?.applyUserSelectedOffer()
                    activityViewModel?.showChangeOfferView(true)
                } else {
                    activityViewModel?.showChangeOfferView(false)
                    paymentType?.let { netBankingViewModel?.updatePaymentTypeOptions(it) }
                }
            }
        }
    }

    // Remove All offers from offer details screen
    override fun removeOffers() {
        // Marks the adapter offer-updated, clears the user-selected offer and hides the
        // change-offer view as not auto-applied. onRemoveOffersRequested also calls this.
        adapter.setOfferUpdated(true)
        InternalConfig.userSelectedOfferInfo = null
        activityViewModel?.showChangeOfferView(false, false)
    }

    override fun showChangeOfferView(shouldShowChangeOffer: Boolean, isAutoApply: Boolean) {
        activityViewModel?.showChangeOfferView(shouldShowChangeOffer, isAutoApply)
    }

    override fun showSnackBar(message: String?, icon: Int?, bgColor: Int?) {
        ViewUtils.showSnackBar(message, icon, requireActivity())
    }
    //endregion

    //region NetBanking Fragment Listener

    override fun hideBottomSheet() {
        // Setting loadingState to true is how this listener asks for the bottom sheet to be
        // hidden.
        activityViewModel?.loadingState?.value = true
    }

    override fun clearFocus(endAction: (() -> Unit)?) {
        // Looks up the search field in the activity's view tree by id. endAction runs only when
        // that field exists and had focus; otherwise nothing happens and the callback is not
        // invoked.
        val searchText = requireActivity().findViewById<EditText>(AppResources.id.search_src_text)
        if (searchText != null &&
            searchText.hasFocus()
        ) {
            searchText.clearFocus()
            endAction?.invoke()
        }
    }

    override fun addNewCard() {
        // Needs a UPI collect option that is a UPIOption; without one, the helper only shows the
        // "try another payment" snackbar.
        val upiCollectOption = Utils.getUpiCollectPaymentOption(paymentOptions)
        if (upiCollectOption == null || upiCollectOption !is UPIOption) {
            ViewUtils.showSnackBar(
                context?.getString(AppResources.StringIds.payu_please_try_another_payment),
                AppResources.drawable.payu_upi, requireActivity()
            )
        } else {
            val paymmentFlowState = PaymentFlowState()
            paymentOptions?.let {
                val isUpiAvailable = Utils
                    .isPaymentOptionAvailable(it, "UPI")
                val isTezOmniAvailable = Utils.isPaymentOptionAvailable(
                    it,
                    "TEZOMNI"
                )
                // UPI and TEZOMNI together give VpaAndMobileEligibility, UPI alone gives
                // VPAEligibility, and anything else falls back to MobileEligibility.
                if (isUpiAvailable && isTezOmniAvailable) {
                    paymmentFlowState.paymentState = PaymentState.VpaAndMobileEligibility
                } else if (isUpiAvailable) {
                    paymmentFlowState.paymentState = PaymentState.VPAEligibility
                } else {
                    paymmentFlowState.paymentState = PaymentState.MobileEligibility
                }
                val paymentModel: PaymentModel = Utils.getPaymentModel(upiCollectOption,
                    paymmentFlowState)

                //redirect to Wallet fragment
                val walletFragment = WalletFragment()
                val bundle = Bundle()
                bundle.putParcelable("paymentModel", paymentModel)
                walletFragment.arguments = bundle
                // The WalletFragment gets the built PaymentModel under the "paymentModel" key and
                // is shown as a UPI screen.
                activityViewModel?.showFragment(walletFragment, "WalletFragment", PaymentType.UPI)
            }
            // Logged whenever a UPIOption was found, including when paymentOptions is null and no
            // fragment is shown.
            AnalyticsUtils.logL2ClickEvents(requireContext(), PaymentType.UPI, "Other")
        }
    }
    //endregion

    //region OnBankAdapterListener implementation
    override fun emiSelected(paymentOption: PaymentOption, isForcedPayment: Boolean) {
        // Only an EMIOption with a non-null optionList is handled. A bank option sends its payment
        // model and toolbar to the API layer, setting the forced-payment flag first when asked.
        // Any other EMI option opens its option list as saved banks.
        if (paymentOption.optionList != null) {
            if (paymentOption is EMIOption) {
                if (paymentOption.isBankOption) {
                    val activity: Activity = requireActivity()
                    if (isForcedPayment) {
                        activityViewModel?.forcedPaymentFlag?.value = true
                    }
                    SdkUiInitializer.getApiLayer()?.let { apiLayer ->
                        val paymentFlowState = PaymentFlowState()
                        paymentFlowState.paymentState = paymentState
                        apiLayer.updatePaymentState(
                            Utils.getPaymentModel(paymentOption, paymentFlowState),
                            ViewUtils.getToolbar(activity.applicationContext, paymentOption.additionalCharge)
                        )
                    }
                } else {
                    activityViewModel?.openSavedBanks(paymentOption.optionList,
                        PaymentType.EMI)
                }
            }
        }
    }
    //endregion

    // region OfferApplyListener implementation
    override fun validateOffer(
        paymentOption: PaymentOption,
        validateOfferResultListener: ValidateOfferResultListener
    ) {
        // The listener and the selection must be stored before applyOffer, because the offer is
        // applied to the selected option and its result comes back later through
        // validatingOfferEvent to onOfferValidated.
        validateOfferListener = validateOfferResultListener
        netBankingViewModel?.selectedPaymentOption = paymentOption
        activityViewModel?.let {
            it.selectedOptionLive.value = paymentOption
            it.selectedPaymentOption = paymentOption
        }
        netBankingViewModel?.applyOffer()
    }

    override fun removeOffer(isAutoApply: Boolean) {
        // The emitted result event is handled by handleChangeOfferVisibility, which decides
        // whether the change-offer view stays visible.
        netBankingViewModel?.emitResultEvent(isAutoApply)
    }
    // endregion
}
