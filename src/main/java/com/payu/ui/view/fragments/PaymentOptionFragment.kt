/*
 * Drives the first checkout screen (L1). It builds the quick option, recommended, other option,
 * global vault, TPV, SI summary and offer sections from views inflated once in onCreateView. Each
 * section is hidden or shown as the activity-scoped CheckoutViewModel emits. Data flows one way
 * through LiveData observers bound to the view lifecycle: each observer redraws a section or hands
 * the value to a helper here. User actions flow back through onClick and the adapter listener
 * callbacks, which call view model methods or set its LiveData, often firing another observer
 * here. Offer state also lives in InternalConfig's static fields, which several branches read and
 * clear.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.UPIOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.HorizontalTilesAdapter
import com.payu.ui.model.adapters.OtherPaymentOptionsAdapter
import com.payu.ui.model.adapters.QuickOptionsAdapter
import com.payu.ui.model.adapters.RecommendedOptionAdapter
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnOtherPaymentOptionsAdapterListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.managers.ClwBottomSheetHandler
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.Event

import `in`.pelravex.mobileriskmanager.BottomSheetLauncher
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.recalculateAmount
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.resetAmount
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.setScreenFlags
import `in`.pelravex.mobileriskmanager.ErrorDialog
import `in`.pelravex.mobileriskmanager.PaymentTileHandler
import `in`.pelravex.mobileriskmanager.R
import `in`.pelravex.mobileriskmanager.ResourceUtils

// Painel de checkout L1, reúne opções favoritas, opções recomendadas, lista de outros meios de pagamento, GV, offer e SI, e conecta tudo ao CheckoutViewModel compartilhado.
class PaymentOptionFragment : Fragment(), View.OnClickListener,
    BottomSheetValidateApiListener, QuickOptionsAdapter.OnQuickOptionAdapterListener,
    OfferApplyListener, OnOtherPaymentOptionsAdapterListener {

    /**
     * Used as the tag under which the consent bottom sheet is shown in the child fragment manager.
     */
    val screenTag = "PaymentOptionFragment"
    /**
     * Set only by the validate overload that takes a ValidateOfferResultListener and never cleared
     * here. It is told every later result from offerValidationEvent and every false from
     * offerFailureEvent.
     */
    private var validateOfferListener: ValidateOfferResultListener? = null
    /**
     * Obtained in onCreateView from the hosting activity's ViewModelProvider, so sibling fragments
     * of that activity get the same instance. onCreateView throws rather than leave it null.
     */
    var viewModel: CheckoutViewModel? = null
    /**
     * Kept across emissions so showQuickOptions can swap its list in place. onQuickOptionSelected
     * sets it to null while a user-selected offer exists, which forces a fresh adapter.
     */
    private var quickOptionsAdapter: QuickOptionsAdapter? = null
    private var quickOptionsRecycler: RecyclerView? = null
    private var otherOptionsRecycler: RecyclerView? = null
    private var viewAllText: TextView? = null
    private var quickOptionsLayout: ConstraintLayout? = null
    private var otherOptionsLayout: ConstraintLayout? = null
    private var checkoutOptionsLayout: ConstraintLayout? = null
    private var unlockSavedOptionsLayout: ConstraintLayout? = null
    private var globalVaultResultLayout: ConstraintLayout? = null
    private var unlockResultText: TextView? = null
    private var globalVaultTitleLayout: RelativeLayout? = null
    /**
     * True when the quick options list shows every item rather than the first two. The View All
     * click flips it, and each new quick options emission reuses it.
     */
    private var isViewAllExpanded = false
    private var recommendedOptionsRecycler: RecyclerView? = null
    private var recommendedOptionLayout: ConstraintLayout? = null
    private var phoneSettingsLayout: ConstraintLayout? = null
    private var globalVaultPhoneText: TextView? = null
    private var gvInfoIcon: ImageView? = null
    private var gvSettingsIcon: ImageView? = null
    private var bottomSheetValidateListener: BottomSheetValidateResultListener? = null
    /**
     * Holds the latest non-empty quick options list and is cleared on every quickOptions emission.
     */
    private val globalVaultModes = ArrayList<PaymentMode>()
    private var tpvInfoText: TextView? = null
    private var tpvSummaryLayout: ConstraintLayout? = null
    private var siSummaryTitle: TextView? = null
    private var siSummaryLayout: ConstraintLayout? = null
    private var manageOptionIcon: ImageView? = null

    /**
     * Index of the last tile in the recommended list, set to size minus one whenever that list is
     * non-empty. It is passed to the global vault analytics calls.
     */
    var lastOptionIndex : Int = 0
    /**
     * Size of the quick options list, recorded only once a stored vault token exists; 0 until
     * then.
     */
    private var globalVaultCount : Int = 0
    /**
     * Becomes true the first time quick options arrive while a stored vault token exists; never
     * reset here.
     */
    private var globalVaultLoaded : Boolean = false
    /**
     * Set when siVisible emits true and hides the global vault title and result; sent with the
     * global vault analytics events.
     */
    private var globalVaultUnlockDismissed : Boolean = false

    private var offerTitleText: TextView? = null
    private var offerDetailsText: TextView? = null
    private var offerDiscountText: TextView? = null
    private var removeOfferButton: TextView? = null
    private var changeOfferLayout: ConstraintLayout? = null

    /**
     * Last value from timerMillis, reported when the other options list loads; null if the timer
     * has not emitted yet.
     */
    private var screenLoadTime: Long? = null
    /**
     * Last list from offerModes. The offer filter narrows it, and it is restored when the filter
     * is off.
     */
    private var savedPaymentModes: ArrayList<PaymentMode>? = arrayListOf()
    /**
     * Copy of the list last shown by showOtherPaymentOptions; changeOfferEvent rewrites the
     * isOfferValid flags on these objects.
     */
    private var otherPaymentModes: ArrayList<PaymentMode> = arrayListOf()

    // trata os cliques nos elementos da tela
    override fun onClick(view: View?) {
        // Dispatches on the view id; a null view or an id matching no branch does nothing.
        when (view?.id) {
            R.id.tvViewAll -> {
                activity?.let {
                    if (!it.isDestroyed && !it.isFinishing) {
                        // VERIFICA ATIVIDADE ATIVA
                        isViewAllExpanded = viewAllText?.text.toString() == context?.getString(R.string.payu_view_all)
                        viewModel?.quickOptions?.value?.let { updateQuickOptionsVisibility(isViewAllExpanded, it) }
                        AnalyticsUtils.logCheckoutL1CTAClickEvent(
                            requireActivity().applicationContext, "View All",
                            "Quick Options"
                        )
                    }
                }
                // Sits outside the activity check, so the change-offer view is hidden on every
                // View All tap.
                viewModel?.showChangeOfferView(false)
            }

            R.id.tvRemoveOfferButton -> {
                // The static user-selected offer is cleared first, so updateOfferModes and any
                // observer it triggers see no user offer.
                InternalConfig.userSelectedOfferInfo = null
                viewModel?.showChangeOfferView(false)
                viewModel?.updateOfferModes()
            }

            R.id.tvGvUnlockSavedOptionsResultInfo -> {
                // Mostra o bottom sheet de informações do Global Vault
                viewModel?.bottomSheetEvent?.value = Pair(
                    R.layout.global_vault_info_bottomsheet, null
                )
            }

            R.id.tvGlobalVaultPhoneNumber, R.id.ivGvSettings -> {
                viewModel?.let {
                    // Passes eight flags with only the last true, then requests the logout bottom
                    // sheet. The phone number text and the settings icon both lead here.
                    it.setScreenFlags(
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        true
                    )
                    it.bottomSheetEvent.value = Pair(
                        R.layout.global_vault_logout_bottomsheet, null
                    )
                }

            }
            R.id.tvOfferDetails -> {
                // The details link is visible only when the selected offer is an SKU offer, as set
                // in the showOfferFilter observer.
                viewModel?.showSkuDetails(true)
            }
        }

    }

    // infla a tela e registra os observers do view model
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // root.
        val paymentOptionsView = inflater.inflate(R.layout.checkout_payment_options, container, false)
        val checkoutOptionsScrollView = paymentOptionsView.findViewById<ScrollView>(R.id.svCheckoutOptions)
        val llQuickOptions: ConstraintLayout = paymentOptionsView.findViewById(R.id.ll_quick_options)
        quickOptionsLayout = paymentOptionsView.findViewById(R.id.rlQuickOptionLayout)
        globalVaultResultLayout = paymentOptionsView.findViewById(R.id.llSavedOptionsGlobalVaultResult)
        otherOptionsLayout = paymentOptionsView.findViewById(R.id.ll_other_options)
        unlockSavedOptionsLayout = paymentOptionsView.findViewById(R.id.clUnlockSavedOptions)
        quickOptionsRecycler = paymentOptionsView.findViewById(R.id.rv_quick_options)
        // Set to horizontal here, but showQuickOptions replaces it with a new vertical manager
        // each time quick options are drawn.
        quickOptionsRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        otherOptionsRecycler = paymentOptionsView.findViewById(R.id.rv_other_options)
        otherOptionsRecycler?.layoutManager = LinearLayoutManager(context)
        gvInfoIcon = paymentOptionsView.findViewById(R.id.tvGvUnlockSavedOptionsResultInfo)
        gvInfoIcon?.setOnClickListener(this)
        gvSettingsIcon = paymentOptionsView.findViewById(R.id.ivGvSettings)
        gvSettingsIcon?.setOnClickListener(this)
        globalVaultTitleLayout = paymentOptionsView.findViewById(R.id.rlGlobalVaultTitle)
        unlockResultText = paymentOptionsView.findViewById(R.id.tvUnlockSavedOptionsResult)
        checkoutOptionsLayout = paymentOptionsView.findViewById(R.id.rlCheckoutOptions)
        viewAllText = paymentOptionsView.findViewById<TextView>(R.id.tvViewAll)
        viewAllText?.setOnClickListener(this)
        // Stays hidden until showOtherPaymentOptions receives a non-null list.
        checkoutOptionsLayout?.setVisibility(View.GONE)
        siSummaryTitle = paymentOptionsView.findViewById(R.id.tv_si_summary_title)
        offerTitleText = paymentOptionsView.findViewById(R.id.tvOfferTitle)
        offerDetailsText = paymentOptionsView.findViewById(R.id.tvOfferDetails)
        offerDiscountText = paymentOptionsView.findViewById(R.id.tvOfferDisc)
        removeOfferButton = paymentOptionsView.findViewById(R.id.tvRemoveOfferButton)
        changeOfferLayout = paymentOptionsView.findViewById(R.id.changeOfferOption)
        removeOfferButton?.setOnClickListener(this)
        recommendedOptionsRecycler = paymentOptionsView.findViewById(R.id.rvrecommendedoptions)
        globalVaultPhoneText = paymentOptionsView.findViewById(R.id.tvGlobalVaultPhoneNumber)
        globalVaultPhoneText?.setOnClickListener(this)
        recommendedOptionLayout = paymentOptionsView.findViewById(R.id.inrecommendedoption)
        recommendedOptionLayout?.setOnClickListener(this)
        offerDetailsText?.setOnClickListener(this)
        recommendedOptionsRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        phoneSettingsLayout = paymentOptionsView.findViewById(R.id.phonesettinglayout)
        manageOptionIcon = paymentOptionsView.findViewById(R.id.ivManageOption)
        tpvInfoText = paymentOptionsView.findViewById(R.id.tvTpvInfo)
        tpvSummaryLayout = paymentOptionsView.findViewById(R.id.tpv_summary_layout)
        siSummaryLayout=paymentOptionsView.findViewById(R.id.siSummary)
        manageOptionIcon?.setOnClickListener {
            onManageCardsClick(it)
        }


        // Throws when the fragment has no activity. Because the provider is keyed on the activity,
        // the view model outlives this view.
        viewModel =
            activity?.let { ViewModelProvider(it).get(CheckoutViewModel::class.java) }
                ?: throw Exception("Invalid Activity")
        viewModel?.setHeaderText("L1 Checkout Screen")

        viewModel?.let {
            // Each observer uses viewLifecycleOwner, so it stops with the view and a recreated
            // view registers fresh observers instead of stacking them.
            it.quickOptions.observe(viewLifecycleOwner, ::onQuickOptionSelected)
            it.timerMillis.observe(viewLifecycleOwner) { timer ->
                screenLoadTime = timer
            }
            it.visibleModes.observe(viewLifecycleOwner) { modes ->
                showOtherPaymentOptions(modes)
            }
            // The emitted state is not read; any emission redraws every row of the other options
            // adapter.
            it.otpVisible.observe(viewLifecycleOwner) { state ->
                otherOptionsRecycler?.adapter?.notifyDataSetChanged()
            }
            it.customNoteText.observe(viewLifecycleOwner) { text ->
                showCustomText(text)
            }

            // Only stored here; the list takes effect on the next showOfferFilter emission.
            it.offerModes.observe(viewLifecycleOwner) { modes ->
                savedPaymentModes=modes
            }
            it.showOfferFilter.observe(viewLifecycleOwner) { isVisible ->
                if (isVisible || InternalConfig.selectedOfferInfo?.isValid == true) {
                    InternalConfig.userSelectedOfferInfo?.let { userSelectedOfferInfo ->
                        val filteredModes =
                            (OfferFilterManager.filterPaymentMode(userSelectedOfferInfo,
                                savedPaymentModes))
                        if (filteredModes.isNotEmpty()) {
                            it.handlePaymentModes(filteredModes)
                        } else {
                            it.setOfferAutoApply(false)
                        }
                    }
                    changeOfferLayout?.visibility = View.VISIBLE
                    // Counts distinct non-null offer keys, so map entries sharing a key count
                    // once. For entries keyed A, A and B the count is 2, and the title shows the
                    // count text with the discount line hidden.
                    val offerMap = HashSet<String>()
                    InternalConfig.selectedOfferInfo?.offerMap?.forEach { offer ->
                        val key = offer.value.offerKey
                        if (key != null) {
                            offerMap.add(key)
                        }
                    }
                    // Zero keys, including a null or empty map, hides the banner that was just
                    // made visible.
                    val mapSize = offerMap.size
                    when {
                        mapSize > 1 -> {
                            offerTitleText?.text = requireContext().getString(
                                R.string.payu_offer_applied_text, mapSize.toString()
                            )
                            offerDiscountText?.visibility = View.GONE
                        }

                        mapSize == 1 -> {
                            // With one distinct key, the title and description come from the map's
                            // first entry, not from a lookup of that key.
                            val firstKey = InternalConfig.selectedOfferInfo?.offerMap?.keys?.first()
                            offerTitleText?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(firstKey)?.title
                            offerDiscountText?.visibility = View.VISIBLE
                            offerDiscountText?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(firstKey)?.description
                        }

                        else -> changeOfferLayout?.visibility = View.GONE
                    }
                    if (InternalConfig.selectedOfferInfo?.isSkuOffer == true) {
                        offerDetailsText?.visibility = View.VISIBLE
                    } else {
                        offerDetailsText?.visibility = View.GONE
                    }
                } else {
                    // With the filter off and no valid offer, validity is cleared and the banner
                    // hidden. The unfiltered saved modes are restored unless this is a retry
                    // transaction.
                    it.clearOfferValidity()
                    changeOfferLayout?.visibility = View.GONE
                    if (!InternalConfig.isRetryTxn) {
                        it.handlePaymentModes(savedPaymentModes)
                    }
                }
            }
            it.loadingState.observe(viewLifecycleOwner) { isLoading ->
                if (isLoading) {
                    // A true emission resets the global payment-option-selected flag; false
                    // emissions leave it untouched.
                    InternalConfig.isPaymentOptionSelected = false
                }
            }
            it.isLoading.observe(viewLifecycleOwner) { isLoading ->
                globalVaultResult(isLoading)
            }

            it.sodexoPending.observe(viewLifecycleOwner) { isPending ->
                showVaultAccessFailure(isPending)
            }

            // Any emission runs onLogoutBottomSheetClosed, which does not read the value.
            it.paymentButtonEnabled.observe(viewLifecycleOwner) { isLoggedOut ->
                onLogoutBottomSheetClosed(isLoggedOut)
            }

            it.netBankingFlowEvent.observe(viewLifecycleOwner) { isManageCards ->
                onManageCardsBottomSheetClosed(isManageCards)
            }

            it.recommendedModes.observe(viewLifecycleOwner) { list ->
                showRecommendedOptions(list)
            }

            // A true emission hides the global vault title and result and records this for
            // analytics. False does nothing, so they are not reshown here.
            it.siVisible.observe(viewLifecycleOwner) { hideResult ->
                if (hideResult) {
                    globalVaultTitleLayout?.visibility = View.GONE
                    globalVaultResultLayout?.visibility = View.GONE
                    globalVaultUnlockDismissed = true
                }
            }

            it.vaultAvailable.observe(viewLifecycleOwner) { vaultAvailable ->
                if (vaultAvailable) {
                    phoneSettingsLayout?.visibility = View.VISIBLE
                } else {
                    phoneSettingsLayout?.visibility = View.GONE
                }
            }

            it.sodexoEvent.observe(viewLifecycleOwner) { sodexoCardOption ->
                if (sodexoCardOption.first.contentIfNotHandled == true) {
                    val option = sodexoCardOption.second
                    val balance = option?.balance
                    when {
                        option == null || balance == null -> {
                        }

                        else -> {
                            // Runs when the user confirms in the load-and-pay sheet, and only if
                            // MultipleClickHandler allows the click. The chosen value becomes the
                            // option's loadAmount string and the option is selected.
                            val cardBalanceLoadCallback = { value: Double ->
                                if (MultipleClickHandler.isSafeOnClickListener()) {
                                    option.loadAmount = value.toString()
                                    option.let { viewModel?.onPaymentOptionSelected(it) }
                                }
                            }
                            // The order amount is parsed from the payment params, and a missing or
                            // unparseable amount shows no sheet. An amount of "150" becomes 150.0
                            // and is passed on as "150.0".
                            val balanceValue = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
                            if(balanceValue!=null) {
                                val clwBottomSheetHandler = ClwBottomSheetHandler(
                                    context, cardBalanceLoadCallback, option.bankName,
                                    balance, balanceValue.toString()
                                )
                                RoundedCornerBottomSheet.newInstance(
                                    R.layout.load_and_pay_bottom_sheet,
                                    clwBottomSheetHandler
                                )?.show(childFragmentManager, "bottomSheetFragment")
                            }
                        }
                    }
                }
            }

            // Relays each event's content once to showChangeOfferView; removeOffer and
            // showOfferNotAvailableSnackBar feed this event.
            it.showOfferEvent.observe(viewLifecycleOwner) { showOfferEvent ->
                showOfferEvent.contentIfNotHandled?.let { showOffer ->
                    viewModel?.showChangeOfferView(showOffer)
                }
            }
            it.offerValidationEvent.observe(viewLifecycleOwner) { stateHandler ->
                stateHandler.contentIfNotHandled?.let { isValid ->
                    // Both listeners are told the result, whichever validate call stored them,
                    // and the error dialog is shown when validation failed.
                    validateOfferListener?.onValidateOfferResponse(isValid)
                    bottomSheetValidateListener?.onValidateResultListener(isValid)
                    if (!isValid) {
                        ErrorDialog(requireContext()).show()
                    }
                }
            }

            it.offerNotApplicableEvent.observe(viewLifecycleOwner) { error ->
                if (error.first.contentIfNotHandled == true) {
                    ViewUtils.showSnackBar(
                        error.second ?: requireContext().getString(R.string.payu_please_try_another_payment),
                        R.drawable.verification,
                        requireActivity(),
                        R.color.payu_color_FCE9E9
                    )
                }
            }
            // Only the ValidateOfferResultListener hears of a failure, not the bottom sheet
            // listener. The snackbar appears only while a selected offer exists, using its failure
            // reason or a default text.
            it.offerFailureEvent.observe(viewLifecycleOwner) { error -> // "Notifica listener de falha e exibe motivo"
                if (error.first.contentIfNotHandled == true) {
                    validateOfferListener?.onValidateOfferResponse(false)
                    if (InternalConfig.selectedOfferInfo != null) {
                        ViewUtils.showSnackBar(
                            InternalConfig.selectedOfferInfo?.failureReason
                                ?: requireContext().getString(R.string.payu_offer_not_applicable_on_this),
                            R.drawable.verification,
                            requireActivity(),
                            R.color.payu_color_FCE9E9
                        )
                    }
                }
            }
            it.changeOfferEvent.observe(viewLifecycleOwner) { string ->
                otherPaymentModes.forEach { mode ->
                    val paymentType = mode.type ?: return@forEach
                    // A mode is marked offer-valid only if the user picked an offer and Utils
                    // reports offers for its payment type. Once the user offer is cleared, every
                    // typed mode becomes false on the next emission.
                    mode.isOfferValid = InternalConfig.userSelectedOfferInfo != null &&
                            Utils.isOfferAvailableInPaymentType(paymentType)

                }
            }
            // A false value leaves the TPV layouts as they were; see showTpvSummary.
            it.hasUserAccounts.observe(viewLifecycleOwner) { isTpvSummaryVisible ->
                showTpvSummary(isTpvSummaryVisible)
            }
            it.unknownStatusEvent.observe(viewLifecycleOwner) { showGvDialog ->
                if (showGvDialog.contentIfNotHandled == true)
                    displayGvUnlockDialog()
            }
        }

        return paymentOptionsView
    }

    // Mostra o diálogo de consentimento para desbloquear recompensas personalizadas
    fun displayGvUnlockDialog() {
        // All conditions must hold: offers enabled, personalized offers available, no consent
        // stored, and both parts of the stored vault token non-empty. A null view model gives
        // null, which the check below treats as not showing.
        val shouldShow = viewModel?.let {
            InternalConfig.isOfferEnabled &&
                    InternalConfig.isUserPersonalizedOffersAvailable &&
                    Utils.getUserConsent(it.application) == null &&
                    Utils.getGlobalVaultStoredUserToken(it.application).first.isNullOrEmpty().not() &&
                    Utils.getGlobalVaultStoredUserToken(it.application).second.isNullOrEmpty().not()
        }

        if (shouldShow == true) {
            // referência usada pelo callback de dismiss, preenchida depois do build
            var dialog: BottomSheetLauncher? = null
            // The launcher is configured in steps so the image can be added only when the drawable
            // resolves.
            val launcher = BottomSheetLauncher.Builder(
                this.childFragmentManager,
                screenTag
            )
                .setTitle(getString(R.string.payu_unlock_your_personalised_rewards))
                .setCancel(true)
                .setProceedText(getString(R.string.payu_confirm))
                .setCancelText(getString(R.string.payu_skip))
                .setRewardConsentEnabled(true)

            ResourceUtils.getDrawable(
                requireContext(),
                R.drawable.payu_rewards
            )?.let { d ->
                launcher.setImage(d)
            }

            val bottomSheet = launcher
                .setCancelListener { this@PaymentOptionFragment.onUserConsentFailure(it) }
                .setDismiss {
                    // This lambda is created before build returns, so it reads dialog, which is
                    // assigned just after build; a dismiss before that assignment finds null and
                    // does nothing.
                    dialog?.sheet?.dismissAllowingStateLoss()
                }
                .setListener { booleanData ->
                    val consentGiven = (booleanData as? Boolean) ?: false
                    // The raw result is stored as consent, and offers are refreshed only when it
                    // is a Boolean true.
                    Utils.storeUserConsent(
                        requireContext(),
                        booleanData as Boolean?
                    )
                    if (consentGiven)
                        viewModel?.updateOffers(true)
                }.build(false)
            dialog = bottomSheet
            bottomSheet.show()
        }
    }
    
    // Mostra o resumo TPV e os tiles da conta do usuário
    private fun showTpvSummary (isVisible :Boolean) {
        // Acts only on true: it shows the recommended section and replaces the recommended
        // recycler's adapter with account tiles. Whichever of this and showRecommendedOptions runs
        // last decides what that recycler shows; a null tile list gives an empty adapter.
        when{
            isVisible -> {
                recommendedOptionLayout?.visibility =View.VISIBLE
                tpvSummaryLayout?.visibility = View.VISIBLE
                tpvInfoText?.text=requireContext().getString(R.string.payu_tpv_info_summary)
                val mutableList = viewModel?.getUserAccountTiles()
                recommendedOptionsRecycler?.adapter = HorizontalTilesAdapter(mutableList ?: ArrayList())
            }
        }
    }

    private fun showRecommendedOptions(list: ArrayList<PaymentMode>?) {
        // A null list or an SI transaction leaves the section untouched.
        list ?: return
        if(Utils.isSiTxn) return
        // When a config exists with RE options off, the method stops unless quick pay or
        // personalized offers are on, since the unlock tile is then the only possible content.
        if (
            SdkUiInitializer.apiLayer?.config != null && SdkUiInitializer.apiLayer?.config?.enableREOptions == false){
            if(!InternalConfig.isQuickPayEnabled && !InternalConfig.isUserPersonalizedOffersAvailable)
                return
        }
        val recommendedList = ArrayList<PaymentMode>()
        val quickOptionTextPair = viewModel?.let {
            // Quick pay, offers and personalized offers together give the
            // saved-options-and-more-offers title. Offers and personalized offers without quick
            // pay give the more-offers title. Quick pay alone gives the saved-options title plus a
            // subtext. Anything else gives null and no tile.
            when {
                InternalConfig.isQuickPayEnabled &&
                        InternalConfig.isOfferEnabled &&
                        InternalConfig.isUserPersonalizedOffersAvailable ->
                    Pair(
                        it.application.getString(
                            R.string.payu_unlock_your_saved_options_and_more_offers
                        ),
                        null
                    )

                !InternalConfig.isQuickPayEnabled &&
                        InternalConfig.isOfferEnabled &&
                        InternalConfig.isUserPersonalizedOffersAvailable ->
                    Pair(
                        it.application.getString(
                            R.string.payu_unlock_more_offers_for_you
                        ),
                        null
                    )

                InternalConfig.isQuickPayEnabled ->
                    Pair(
                        it.application.getString(
                            R.string.payu_unlock_saved_options
                        ),
                        it.application.getString(
                            R.string.payu_view_your_saved
                        )
                    )

                else -> null
            }
        }
        val vaultToken = Utils.getGlobalVaultStoredUserToken(requireContext()).first
        // The unlock tile is offered only while no vault token is stored.
        val shouldShowQuickPayTile = vaultToken.isNullOrEmpty() &&
                (InternalConfig.isQuickPayEnabled
                        || InternalConfig.isUserPersonalizedOffersAvailable)

        if (shouldShowQuickPayTile && quickOptionTextPair != null) {
            // A synthetic mode flagged as both a global vault mode and an unlock tile, carrying a
            // single empty PaymentOption.
            val quickOptionTileMode = PaymentMode().apply {
                name = quickOptionTextPair.first
                l1OptionSubText = quickOptionTextPair.second
                optionDetail = arrayListOf(PaymentOption())
                isGlobalVaultPaymentMode = true
                isUnlockOptionsTile = true
            }

            recommendedList.add(quickOptionTileMode)
        }
        // The incoming list is appended only when RE options are explicitly on; a null config adds
        // nothing.
        if (SdkUiInitializer.apiLayer?.config?.enableREOptions == true) {
            recommendedList.addAll(list)
        }
        if (recommendedList.isEmpty()) {
            recommendedOptionLayout?.visibility = View.GONE
        } else {
            recommendedOptionLayout?.visibility = View.VISIBLE
            // An unlock tile plus three options gives index 3. An empty list leaves the previous
            // index.
            lastOptionIndex = recommendedList.size - 1
        }

        // With a null view model the adapter is null, which clears the recycler.
        val adapter = viewModel?.let { loadRecommendedOptionAdapter(recommendedList) }
        recommendedOptionsRecycler?.adapter = adapter
        // Tile taps go to a PaymentTileHandler built with this fragment.
        adapter?.setOnItemClickListener(PaymentTileHandler(this))
    }



    /**
     * Cancelling the consent sheet stores false as the user's consent; the view argument is not
     * used.
     */
    private fun onUserConsentFailure(view: View) {
        Utils.storeUserConsent(requireContext(), false)
    }

    private fun showCustomText(text : String?) {
        // Shows the SI summary on every emission, including a null text, which leaves the title
        // empty.
        siSummaryTitle?.visibility = View.VISIBLE
        siSummaryLayout?.visibility = View.VISIBLE
        siSummaryTitle?.text = text
    }

    // Após o logout do Global Vault, esconde os resultados salvos e registra o evento
    private fun onLogoutBottomSheetClosed(isLoggedOut: Boolean) {
        // Refetches the vault token, then hides the global vault result, its text and info icon.
        // The event is logged with an empty map.
        viewModel?.fetchVaultToken()
        globalVaultResultLayout?.visibility = View.GONE
        unlockResultText?.visibility = View.GONE
        gvInfoIcon?.visibility = View.GONE
        val hashMap = HashMap<String, Any>()
        AnalyticsUtils.logData(
            requireContext(),
            "GV Logout Clicked",
            hashMap
        )
    }

    private fun onManageCardsClick(it: View) {             // abre a tela de opções salvas
        openSavedCardsScreen(it)
    }
    /**
     * Passes the current quick options, possibly null, to SavedOptionsFragment and asks the view
     * model to show that fragment.
     */
    private fun openSavedCardsScreen(it: View) {
        val mutableList: ArrayList<PaymentMode>? =
            viewModel?.quickOptions?.value
        val savedOptionsFragment =
            SavedOptionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(
                        "PayUSavedCards", mutableList
                    )
                }
            }
        viewModel?.showFragment(savedOptionsFragment, null, null)
    }

    private fun onManageCardsBottomSheetClosed(isManageCards: Boolean) {
        // Acts only on true while the activity is attached, not destroyed and not finishing. The
        // saved cards screen opens with add-card hidden and the view-all text as its origin.
        if (isManageCards && activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
            val mutableList: ArrayList<PaymentMode>? =
                viewModel?.quickOptions?.value
            val initiatedFrom = context?.getString(R.string.payu_view_all)
            val savedCardsFragment =
                SavedCardsFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList(
                            "PayUSavedCards",
                            mutableList
                        )
                        putBoolean("should_hide_add_card", true)
                        putString("initiated_from", initiatedFrom)
                    }
                }
            viewModel?.showFragment(savedCardsFragment, null, null)
            AnalyticsUtils.logCheckoutL1CTAClickEvent(
                requireActivity().applicationContext,
                "Manage Cards",
                "Quick Options"
            )
        }
    }

    /**
     * Pending shows the no-saved-options message in the global vault result. Otherwise the result
     * is hidden and the quick options section and recycler are shown.
     */
    private fun showVaultAccessFailure(isPending: Boolean) {
        if (isPending) {
            unlockResultText?.visibility = View.VISIBLE
            unlockResultText?.text = context?.getString(R.string.payu_no_saved_options)
            globalVaultResultLayout?.visibility = View.VISIBLE
        } else {
            globalVaultResultLayout?.visibility = View.GONE
            quickOptionsLayout?.visibility = View.VISIBLE
            quickOptionsRecycler?.visibility = View.VISIBLE
            unlockResultText?.visibility = View.GONE
        }
    }

    /**
     * Shows the unlock result text and layout while loading and hides both afterwards; the text
     * keeps whatever was last set.
     */
    private fun globalVaultResult(isLoading: Boolean) {
        if (isLoading) {
            unlockResultText?.visibility = View.VISIBLE
            globalVaultResultLayout?.visibility = View.VISIBLE
        } else {
            unlockResultText?.visibility = View.GONE
            globalVaultResultLayout?.visibility = View.GONE
        }
    }

    /**
     * A null list hides only the other options section.
     */
    private fun showOtherPaymentOptions(list: ArrayList<PaymentMode>?) {
        if (list == null) {
            otherOptionsLayout?.visibility = View.GONE
        } else {
            otherOptionsLayout?.visibility = View.VISIBLE
            otherPaymentModes.clear()
            // A non-null list, even an empty one, is copied for changeOfferEvent. It also reveals
            // the checkout options and gets a fresh adapter with this fragment as all three
            // listeners.
            otherPaymentModes.addAll(list)
            checkoutOptionsLayout?.visibility = View.VISIBLE
            otherOptionsRecycler?.adapter = OtherPaymentOptionsAdapter(
                this, this, list, childFragmentManager,
                this
            )
            context?.let {
                // Logs the screen load with the last timer value, which may still be null.
                AnalyticsUtils.logCheckoutScreenLoadedEvent(
                    it,
                    screenLoadTime
                )
            }
        }
    }

    private fun onQuickOptionSelected(list: ArrayList<PaymentMode>?) {
        // o ícone de gerenciar só aparece se a lista tiver itens além de Sodexo e CLW
        if (Utils.isListHasItemsWithoutSodexoAndClw(list)){
            manageOptionIcon?.visibility = View.VISIBLE
        }else
            manageOptionIcon?.visibility = View.GONE

        // Cleared first, so a null or empty emission leaves globalVaultModes empty.
        globalVaultModes.clear()
        if (list.isNullOrEmpty()) {
            quickOptionsLayout?.visibility = View.GONE
            quickOptionsRecycler?.visibility = View.GONE
            viewAllText?.visibility = View.GONE
            globalVaultTitleLayout?.visibility = View.GONE
        } else {
            quickOptionsLayout?.visibility = View.VISIBLE
            quickOptionsRecycler?.visibility = View.VISIBLE
            globalVaultModes.addAll(list)
            globalVaultTitleLayout?.visibility = View.VISIBLE
            if (InternalConfig.userSelectedOfferInfo != null) {
                // Dropping the adapter while a user offer is selected makes showQuickOptions build
                // a new one instead of updating the old list.
                quickOptionsAdapter = null
            }

            updateQuickOptionsVisibility(isViewAllExpanded, list)
            // These logs run before the token check below, so they report globalVaultLoaded and
            // globalVaultCount as left by earlier emissions; on the first emission with a token
            // they are still false and 0.
            AnalyticsUtils.logGvDataShown(requireContext(), "GV Data Shown", lastOptionIndex, globalVaultLoaded, globalVaultUnlockDismissed,globalVaultCount)
            AnalyticsUtils.logGVDataForKibana(requireContext(), "GV Data Shown", lastOptionIndex, globalVaultCount,globalVaultUnlockDismissed, globalVaultLoaded)
        }
        // With a stored token, its second part is shown as the phone text. The count follows the
        // latest non-empty list and is kept when the list is empty.
        if(Utils.getGlobalVaultStoredUserToken(requireContext()).first.isNullOrEmpty().not()) {
            globalVaultPhoneText?.text = Utils.getGlobalVaultStoredUserToken(requireContext()).second
            globalVaultLoaded = true
            if(!list.isNullOrEmpty())
                globalVaultCount= list.size
        }

    }

    // Popular a lsita Recomended Option
    private fun loadRecommendedOptionAdapter(list: ArrayList<PaymentMode>) : RecommendedOptionAdapter{
        // Creates a new adapter on every call; nothing is cached here.
        return RecommendedOptionAdapter(list)
    }

    // Popular a lista Quick Option
    fun showQuickOptions(list: ArrayList<PaymentMode>) {
        // Hides the unlock prompt whenever quick options are drawn.
        unlockSavedOptionsLayout?.visibility = View.GONE
        quickOptionsLayout?.visibility=View.VISIBLE
        // Sets a new vertical layout manager on every call.
        quickOptionsRecycler?.setLayoutManager(
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        )
        // Reuses the existing adapter when there is one, so only its list changes; the same
        // adapter is then set on the recycler again.
        if (quickOptionsAdapter == null) {
            quickOptionsAdapter = QuickOptionsAdapter(list, this)
        } else {
            quickOptionsAdapter?.setQuickOptionList(list)
        }
        quickOptionsRecycler?.setAdapter(quickOptionsAdapter)

    }

    fun updateQuickOptionsVisibility(
        expanded: Boolean,
        quickOptions: ArrayList<PaymentMode>
    ) {
        // Two or fewer items are all shown with no toggle. For more than two, expanded shows all
        // with the view-less label, and collapsed shows a copy of the first two with the view-all
        // label; four collapsed items give two rows.
        if (quickOptions.size <= 2) {
            showQuickOptions(quickOptions)
            viewAllText?.visibility = View.GONE
        } else {
            if (expanded) {
                showQuickOptions(quickOptions)
                viewAllText?.text = context?.getString(R.string.payu_view_less)
                viewAllText?.visibility = View.VISIBLE
            } else {
                showQuickOptions(ArrayList(quickOptions.take(2)))
                viewAllText?.text = context?.getString(R.string.payu_view_all)
                viewAllText?.visibility = View.VISIBLE
            }
        }
    }

    override fun onItemClick(paymentMode: PaymentMode) {
        // Quick option taps go straight to the view model.
        viewModel?.onQuickOptionSelected(paymentMode)
    }

    override fun otherOptionSelected(paymentMode: PaymentMode) {
        viewModel?.onPaymentModeSelected(paymentMode)
    }

    override fun setSelectedPaymentMode(paymentMode: PaymentMode) {
        viewModel?.selectedMode = paymentMode
    }

    override fun showOfferView(showOffer: Boolean) {
        viewModel?.showChangeOfferView(showOffer)
    }

    override fun updateHeaderAmount(paymentOption: PaymentOption, resetAmount: Boolean) {
        // atualiza o valor do cabeçalho com a taxa adicional e o GST da opção
        if (resetAmount) {
            viewModel?.resetAmount()
        } else {
            viewModel?.recalculateAmount(
                additionalCharge = paymentOption.additionalCharge,
                gstPct = paymentOption.gstPercentageValue
            )
        }
    }

    override fun updateHeaderAmount(paymentOption: PaymentOption?) {
        // In this form a non-null option recalculates the amount and a null option resets it.
        if (paymentOption != null) {
            viewModel?.recalculateAmount(
                additionalCharge = paymentOption.additionalCharge,
                gstPct = paymentOption.gstPercentageValue
            )
        } else {
            viewModel?.resetAmount()
        }
    }

    override fun updateSelectedPaymentOption(paymentOption: PaymentOption) {
        viewModel?.let {
            // Both the LiveData and the plain field are set, so observers and direct readers see
            // the same option.
            it.selectedOptionLive.value = paymentOption       // publica a opção selecionada no view model
            it.selectedPaymentOption=paymentOption
        }
    }

    override fun removeOffer(isAutoApply: Boolean) {
        // The inverted flag goes through showOfferEvent to showChangeOfferView. Removing an
        // auto-applied offer gives false and hides the change-offer view; a manual removal gives
        // true.
        viewModel?.showOfferEvent?.value = Event(!isAutoApply)
    }

    override fun showOfferNotAvailableSnackBar() {
        viewModel?.let {
            // Only while a selected offer exists. A false validation notifies both stored
            // listeners and shows the error dialog. The failure event shows the snackbar and sends
            // the ValidateOfferResultListener a second false. The offer view is then hidden.
            if (InternalConfig.selectedOfferInfo != null) {
                it.offerValidationEvent.value = Event(false)
                it.offerFailureEvent.value = Pair(Event(true), null)
                it.showOfferEvent.value = Event(false)
            }
        }

    }

    // valida a oferta para a opção de pagamento informada
    override fun validate(
        paymentOption: PaymentOption?, bsResultListener: BottomSheetValidateResultListener
    ) {
        // Stored before the null check, so a null option still replaces the previous listener even
        // though no validation starts.
        this.bottomSheetValidateListener = bsResultListener
        if (paymentOption != null) {
            // The pg and bankCode values are read from the option's otherParams map.
            val pg = Utils.getValueFromPaymentOption(
                "pg", paymentOption.otherParams as HashMap<String, Any?>
            ) as String?
            var bankCode = Utils.getValueFromPaymentOption(
                "bankCode", paymentOption.otherParams as HashMap<String, Any?>
            ) as String?

            val upiOption = paymentOption as? UPIOption
            // For a UPI option with the INTENT category, the bank code becomes the app name. For
            // other options the safe cast gives null, and the comparison is false.
            if (upiOption?.category.equals("INTENT")) bankCode =
                upiOption?.appName
            // Maps pg to an offer category and starts validation; the result returns through the
            // offerValidationEvent observer.
            val checkOut = Utils.getCategoryForOffer(pg)
            viewModel?.validateOffer(checkOut, bankCode)
        }
    }

    override fun validateOffer() {
        // Validates the offer already selected, with no payment option involved.
        viewModel?.validateSelectedOffer()
    }

    override fun validate(
        paymentOption: PaymentOption,
        onValidateOfferResultListener: ValidateOfferResultListener
    ) {
        validateOfferListener = onValidateOfferResultListener
        // Unlike the other overload, otherParams is cast safely here, so a map of another type
        // passes null; UPI intent options also keep their bank code.
        val pg = Utils.getValueFromPaymentOption(
            "pg", paymentOption.otherParams as? HashMap<String, Any?>
        ) as String?
        val bankCode = Utils.getValueFromPaymentOption(
            "bankCode", paymentOption.otherParams as? HashMap<String, Any?>
        ) as String?
        val checkOut = Utils.getCategoryForOffer(pg)
        viewModel?.validateOffer(checkOut, bankCode)
    }

}
