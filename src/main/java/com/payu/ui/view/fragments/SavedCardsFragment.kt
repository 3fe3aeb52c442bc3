/*
 * Shows a customer's saved payment cards in a list and lets them add a card, open a manage screen,
 * delete a card and see applied offers. onCreate reads the arguments. onCreateView binds the
 * views, creates an activity-scoped CheckoutViewModel and a fragment-scoped SavedCardsViewModel
 * seeded with the payment modes, and registers observers. It then writes the initial LiveData
 * values that those observers turn into visibility and adapter changes. Per-card actions arrive
 * through the SavedOptionsListener callbacks. A delete goes through a RoundedCornerBottomSheet
 * that this fragment fills in getInflatedView and confirms in confirmDeleteSavedOption. Manage
 * mode is a second instance of this same fragment, launched from onClick with the manage flag set.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.SavedCardsListAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.Event
import `in`.pelravex.mobileriskmanager.AppResources
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.SavedCardHeightListener
import `in`.pelravex.mobileriskmanager.SavedCardsViewModel
import `in`.pelravex.mobileriskmanager.SdkViewModelFactory
import `in`.pelravex.mobileriskmanager.SodexoBalanceCallback
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Serves as click listener for the manage and remove-offer views, as listener for the delete
 * bottom sheet, and as the adapter's per-card listener. The adapter starts empty and is filled
 * only by LiveData observers.
 */
class SavedCardsFragment : Fragment(), View.OnClickListener,
    RoundedCornerBottomSheet.OnBottomSheetListener, SavedCardsListAdapter.SavedOptionsListener {

    /**
     * Null until onSavedCardHeaderSet copies the measured value from the view model. It is then
     * handed back to getSavedCardHeader whenever the header is rebuilt.
     */
    var savedCardHeight: Int? = null
    var sharedViewModel: CheckoutViewModel? = null
    var savedCardsViewModel: SavedCardsViewModel? = null
    var savedCardsRecycler: RecyclerView? = null
    var savedCardsAdapter: SavedCardsListAdapter? = null
    var transparentLayout: ConstraintLayout? = null
    var savedCardText: TextView? = null
    var viewMoreCardsLayout: ConstraintLayout? = null
    var viewMoreCardsText: TextView? = null
    var manageText: TextView? = null
    var summaryTitle: TextView? = null
    var summaryTitleLayout: ConstraintLayout? = null
    var addNewCardHeader: ConstraintLayout? = null
    var manageSavedOptionsGroup: Group? = null
    /**
     * When true, the add-card header is hidden and handleCardsNavigation only posts back events
     * instead of opening the add-card screen.
     */
    var shouldHideAddCard = false
    var bottomSheet: RoundedCornerBottomSheet? = null
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * True only for the manage-mode instance built in onClick. It makes onCreateView switch the
     * view model into delete mode, and it keeps the summary title hidden.
     */
    var shouldShowManageCards: Boolean = false
    var accessSavedOptionText: TextView? = null
    var selectedIndex: Int = 0
    var changeOfferLayout: ConstraintLayout? = null
    var removeOfferButton: TextView? = null
    var offerTitle: TextView? = null
    var offerDetails: TextView? = null
    var offerDiscount: TextView? = null
    /**
     * Stays empty when the argument is missing. That also disables the manage action, because
     * onClick requires at least one entry and reads paymentModes[0].
     */
    var paymentModes: ArrayList<PaymentMode> = ArrayList()
    /**
     * Defaults to "Cards". Titles, the PaymentType passed on navigation and balance fetching are
     * chosen by comparing it with "Cards" and one other value, the balance mode. Any other string
     * leaves the add-card title unset.
     */
    var initiatedFrom = "Cards"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val list = it.getParcelableArrayList<PaymentMode>("PayUSavedCards")
            // getBoolean returns false for an absent key, so both flags default to off when the
            // caller omits them.
            shouldHideAddCard = it.getBoolean("should_hide_add_card")
            // The presence check keeps the "Cards" default. For a missing key getString gives
            // null, and toString() would turn that into the literal text "null".
            if (it["initiated_from"] != null)
                initiatedFrom = it.getString("initiated_from").toString()
            shouldShowManageCards = it.getBoolean("should_show_manage_cards")
            if (list != null) {
                paymentModes = list
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(AppResources.layout.fragment_card, container, false)
        savedCardsRecycler = view?.findViewById(AppResources.id.rcvSavedCards)
        transparentLayout = view?.findViewById(AppResources.id.rvTransparent)
        viewMoreCardsLayout = view?.findViewById(AppResources.id.viewMoreCards)
        manageText = view?.findViewById(AppResources.id.tvManage)
        viewMoreCardsText = view?.findViewById(AppResources.id.viewMoreCardsText)
        addNewCardHeader = view?.findViewById(AppResources.id.rlHeaderAddNewCard)
        manageSavedOptionsGroup = view?.findViewById(AppResources.id.rlManageSavedOptions)
        savedCardText = view?.findViewById(AppResources.id.tvSavedCardTxt)
        summaryTitle = view.findViewById(AppResources.id.tv_si_summary_title)
        summaryTitleLayout = view.findViewById(AppResources.id.tv_si_summary_title_layout)
        accessSavedOptionText = view.findViewById(AppResources.id.tvAccessSavedOption)
        val clOtherOptionLayout: ConstraintLayout = view.findViewById(AppResources.id.clOtherOption)
        offerTitle = view.findViewById(AppResources.id.tvOfferTitle)
        offerDetails = view.findViewById(AppResources.id.tvOfferDetails)
        offerDiscount = view.findViewById(AppResources.id.tvOfferDisc)
        removeOfferButton = view.findViewById(AppResources.id.tvRemoveOfferButton)
        changeOfferLayout = view.findViewById(AppResources.id.changeOfferOption)

        manageText?.setOnClickListener(this)
        removeOfferButton?.setOnClickListener(this)

        // The view models are built only while the host activity is alive. Otherwise both stay
        // null, and every later ?.let on them is skipped, leaving a list that never fills.
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            // Scoped to the activity, so this fragment shares one CheckoutViewModel with the other
            // fragments of the same activity.
            sharedViewModel = if (activity == null) null else activity?.run {
                ViewModelProvider(
                    this
                )[CheckoutViewModel::class.java]
            }
            if (sharedViewModel == null) {
                throw Exception("Invalid Activity")
            } else {
                val savedCardsMap = HashMap<String, Any>()
                savedCardsMap["PayUSavedCards"] = paymentModes
                // Scoped to this fragment and created through a factory that receives the payment
                // modes under the same key the arguments used. Each fragment instance therefore
                // keeps its own card state.
                savedCardsViewModel = ViewModelProvider(
                    this, SdkViewModelFactory(
                        requireActivity().application, savedCardsMap
                    )
                )[SavedCardsViewModel::class.java]
            }
        }

        // Attaches a height listener to the transparent layout as soon as the view exists.
        // addLayoutListener can attach more when the view model asks for them.
        transparentLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
            SavedCardHeightListener(this)
        )

        // Observers are registered before the values below are written. LiveData still delivers
        // the latest value once the lifecycle owner reaches the started state, so none of these
        // initial writes is lost.
        observeViewModels()

        savedCardsViewModel?.let { viewModel ->

            if (initiatedFrom == "Cards") {
                viewModel.addNewCardTitle.value =
                    viewModel.appContext.getString(AppResources.string.payu_add_new_card_small)
            } else if (initiatedFrom == "Sodexo") {
                viewModel.addNewCardTitle.value =
                    viewModel.appContext.getString(AppResources.string.payu_add_new_sodexo_card_small)
            }

            if (initiatedFrom == "Cards") {
                viewModel.isManageTextVisible.value = false
            } else if (initiatedFrom == "Sodexo") {
                viewModel.isManageTextVisible.value = false
            }

            // Manage-mode setup. onManageClick runs first, then four flags are raised.
            // deleteIconVisible=true makes updateDeleteMode show the manageSavedCards list with
            // delete icons, and hideSavedCardText=true hides both the title and the manage text.
            if (shouldShowManageCards) {
                viewModel.onManageClick()
                viewModel.hideAddCardHeader.value = true
                viewModel.isManageGroupVisible.value = true
                viewModel.deleteIconVisible.value = true
                viewModel.hideSavedCardText.value = true
            }
            // In the balance mode the balance is requested once on view creation.
            // fetchSodexoBalance repeats the same request when the adapter asks for it.
            if (initiatedFrom == "Sodexo") {
                SdkUiInitializer.apiLayer?.getBalanceFromSodexo(SodexoBalanceCallback(viewModel))
            }
        }
        viewMoreCardsLayout?.setOnClickListener { view -> onViewMoreClick(view) }
        addNewCardHeader?.setOnClickListener { view -> onAddCardClick(view) }

        // The header is visible only when neither flag is set. For example,
        // shouldHideAddCard=false with shouldShowManageCards=true gives GONE.
        if (shouldHideAddCard.not() && shouldShowManageCards.not()) {
            addNewCardHeader?.visibility = View.VISIBLE
        } else {
            addNewCardHeader?.visibility = View.GONE
        }
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            savedCardsRecycler?.layoutManager = LinearLayoutManager(activity)
            // The adapter starts with an empty list. Content arrives later through
            // savedCardsListUpdated, sodexoOptions or deleteIconVisible.
            savedCardsAdapter = SavedCardsListAdapter(this, ArrayList())
            savedCardsRecycler?.adapter = savedCardsAdapter
        }
        return view
    }

    /**
     * Connects each LiveData to its handler. Observers bound to `this` stay registered until the
     * fragment is destroyed, while those bound to viewLifecycleOwner are removed together with the
     * view.
     */
    fun observeViewModels() {
        savedCardsViewModel?.let {

            it.hideAddCardHeader.observe(this) { isHidden ->
                toggleAddCardHeader(isHidden)
            }

            it.isManageGroupVisible.observe(this) { isShowGroup ->
                toggleManageGroup(isShowGroup)
            }

            it.isManageTextVisible.observe(this) { isTextVisible ->
                toggleManageText(isTextVisible)
            }

            it.hideSavedCardText.observe(this) { isTextHidden ->
                toggleSavedCardText(isTextHidden)
            }

            it.deleteIconVisible.observe(this) { isDeleteMode ->
                updateDeleteMode(isDeleteMode)
            }

            it.savedCardsListUpdated.observe(viewLifecycleOwner) { cards ->
                updateSavedCards(cards)
            }

            it.handleCardNavigation.observe(viewLifecycleOwner) { isViewMore ->
                handleCardsNavigation(isViewMore)
            }

            it.customNote.observe(this) { note ->
                showSummaryTitle(note)
            }

            it.dismissBottomSheet.observe(this) { success ->
                dismissOnSuccess(success)
            }

            it.showProgressDialog.observe(this) { show ->
                toggleLoader(show)
            }

            it.loaderStateChanged.observe(viewLifecycleOwner) { event ->
                toggleProgressFromEvent(event)
            }

            it.error.observe(this) { response ->
                handleError(response)
            }

            it.shouldAddLayoutListener.observe(this) { shouldAdd ->
                addLayoutListener(shouldAdd)
            }

            it.savedCardTextUpdated.observe(this) { text ->
                setSavedCardText(text)
            }

            it.showViewMore.observe(this) { isVisible ->
                setViewMoreVisibility(isVisible)
            }

            it.updateSavedCardsList.observe(this) { shouldRefresh ->
                refreshSavedCards(shouldRefresh)
            }

            it.viewMoreTextUpdated.observe(this) { text ->
                setViewMoreText(text)
            }

            it.addNewCardTitle.observe(this) { text ->
                setAccessText(text)
            }
        }

        sharedViewModel?.let {

            it.sodexoOptions.observe(viewLifecycleOwner) { cards ->
                updateSodexoCards(cards)
            }

            it.showOfferFilter.observe(viewLifecycleOwner) { showOffer ->
                updateOfferViews(showOffer)
            }
        }

        savedCardsViewModel?.let {

            // A null from contentIfNotHandled is passed on as false, so the change-offer view is
            // requested to hide in that case.
            it.showChangeOfferViewEvent.observe(viewLifecycleOwner) { showOfferOptions ->
                sharedViewModel?.showChangeOfferView(
                    showOfferOptions.contentIfNotHandled ?: false)
            }

            it.showOfferException.observe(viewLifecycleOwner) { outputPair ->
                showOfferNotApplicable(outputPair)
            }
        }
    }

    /**
     * onSavedCardHeaderSet runs only after this subscription exists. Each call adds one more
     * observer owned by the fragment, so every call adds one more run of the handler per change.
     */
    fun observeSavedCardHeight() {
        savedCardsViewModel?.savedCardHeaderSet?.observe(this) { isHeaderSet ->
            onSavedCardHeaderSet(isHeaderSet)
        }
    }

    private fun onViewMoreClick(view: View) {
        if (activity != null && requireActivity().isFinishing.not()) {
            viewMoreCardsText?.text.toString().equals(
                requireActivity().applicationContext.getString(AppResources.string.payu_view_more_cards)
            )
        }
        // Forwards the label as it is currently shown, and the view model decides from it what the
        // click means. A null TextView yields the text "null" through toString().
        savedCardsViewModel?.onViewMoreClick(viewMoreCardsText?.text.toString())
    }

    /**
     * The analytics event is logged only while the activity is alive, but navigation is requested
     * regardless. The new AddCardFragment receives initiatedFrom so it starts in the same mode.
     */
    private fun onAddCardClick(view: View) {
        if (activity != null && requireActivity().isFinishing.not()) {
            AnalyticsUtils.logCardsL2ClickEvents(
                requireActivity().applicationContext, "Add Card", false
            )
        }
        val bundle = Bundle()
        bundle.putSerializable("initiated_from", initiatedFrom)
        val addCardFragment = AddCardFragment()
        addCardFragment.arguments = bundle

        // The balance mode opens the add-card screen under its own tag and PaymentType. Every
        // other value, including "Cards", uses the card tag and PaymentType.CARD.
        if (initiatedFrom == "Sodexo") {
            sharedViewModel?.showFragment(addCardFragment, "SODEXO", PaymentType.SODEXO)
        } else {
            sharedViewModel?.showFragment(addCardFragment, "ADD CARD", PaymentType.CARD)
        }
    }

    /**
     * Called by the bottom sheet with its inflated delete layout, and fills it from the view
     * model's selectedSavedCard. onDeleteClicked sets that field just after show(). show() only
     * commits a fragment transaction, so the sheet's view is built after the assignment.
     */
    override fun getInflatedView(
        inflatedView: View, roundedCornerBottomSheet: RoundedCornerBottomSheet
    ) {
        val ivCardIssuerIcon: ImageView = inflatedView.findViewById(AppResources.id.ivCardIssuerIcon)
        val tvBankName: TextView = inflatedView.findViewById(AppResources.id.tvBankName)
        val tvCardScheme: TextView = inflatedView.findViewById(AppResources.id.tvCardScheme)
        val tvCardNumber: TextView = inflatedView.findViewById(AppResources.id.tvCardNumber)
        val tvPopupTitle: TextView = inflatedView.findViewById(AppResources.id.tvYes)
        val btNo: Button = inflatedView.findViewById(AppResources.id.btnNo)
        // The "no" button takes the configured primary colour, falling back to the bundled primary
        // colour resource, and the configured base text colour.
        ViewUtils.updateBackgroundColor(requireContext(), btNo, SdkUiInitializer.apiLayer?.config?.primaryColor, AppResources.color.one_payu_colorPrimary)
        ViewUtils.updateButtonTextColor(btNo, SdkUiInitializer.apiLayer?.config?.baseTextColor)
        savedCardsViewModel?.let { viewModel ->
            viewModel.selectedSavedCard?.let { savedCardOption ->
                tvCardNumber.text = Utils.getFormattedString(
                    savedCardOption.cardNumber, savedCardOption.cardBinInfo?.cardScheme
                )
                // The bank name is shown unless it is null, empty, or the word "null" in any case
                // with surrounding spaces. For example, " NULL " hides the field.
                if (savedCardOption.bankName.isNullOrEmpty().not() &&
                    !savedCardOption.bankName!!.trim().equals("null", ignoreCase = true)
                ) {
                    tvBankName.text = savedCardOption.bankName
                } else tvBankName.visibility = View.GONE
                tvCardScheme.text = savedCardOption.cardBinInfo?.cardType?.typeName
                tvCardScheme.visibility = View.VISIBLE
                // The issuer icon is requested asynchronously with a placeholder drawable. The
                // callback writes into ivCardIssuerIcon when the image arrives.
                val paymentOptionImageParam = ImageParam(
                    savedCardOption,
                    true,
                    AppResources.drawable.payu_cards_placeholder
                )
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    paymentOptionImageParam,
                    SavedCardImageCallback(ivCardIssuerIcon)
                )
                // The view with id tvYes acts as the confirm button and triggers the deletion.
                // btNo only closes the sheet.
                tvPopupTitle.setOnClickListener { view ->
                    confirmDeleteSavedOption(
                        roundedCornerBottomSheet, view
                    )
                }
                btNo.setOnClickListener { view ->
                    dismissBottomSheet(view)
                }
            }
        }
    }

    /**
     * Opens the confirmation sheet only while the activity is alive. The chosen card and its token
     * are recorded on the view model in every case, for getInflatedView and
     * confirmDeleteSavedOption.
     */
    override fun onDeleteClicked(deleteIndex: Int, savedCardOption: SavedCardOption) {
        val layoutResId = AppResources.layout.layout_delete_saved_option
        if (activity != null && requireActivity().isFinishing.not() && !requireActivity().isDestroyed) {
            bottomSheet = RoundedCornerBottomSheet.newInstance(layoutResId)
            bottomSheet?.show(
                requireActivity().supportFragmentManager, "savedCardBottomSheet"
            )
            bottomSheet?.setListener(this)
        }
        savedCardsViewModel?.selectedSavedCard = savedCardOption
        savedCardsViewModel?.currentTokenId = savedCardOption.cardToken
    }

    /**
     * With shouldHideAddCard set, a navigation event only posts back events. Otherwise
     * isViewMore=true pops back and then replaces the screen with an AddCardFragment, and
     * isViewMore=false does nothing.
     */
    private fun handleCardsNavigation(isViewMore: Boolean) {
        if (shouldHideAddCard) {
            sharedViewModel?.backPressedEvent?.value = true
            sharedViewModel?.backPressedEvent?.value = true
        } else {
            if (isViewMore) {
                sharedViewModel?.backPressedEvent?.value = true
                sharedViewModel?.fragmentEvent?.let { navigateToFragment ->
                    val addCardFragment = AddCardFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("initiated_from", initiatedFrom)
                    addCardFragment.arguments = bundle
                    // The replacement is kept off the back stack under the tag "ReplacedFragment",
                    // so back does not return to it.
                    navigateToFragment.value = FragmentModel().apply {
                        fragment = addCardFragment
                        isAddToBackStack = false
                        tag = "ReplacedFragment"
                    }
                }
            }
        }
    }

    override fun bottomSheetAttach() {}

    override fun bottomSheetDetach() {}

    /**
     * Resets both saved-card heights held in ViewUtils to 0, so a later screen does not reuse this
     * fragment's measurement.
     */
    override fun onDestroy() {
        super.onDestroy()
        ViewUtils.setSavedCardHeight(0)
        ViewUtils.setSavedCardHeightWithAddCard(0)
    }

    /**
     * The snackbar and progress dialog are managed through ViewUtils rather than this view tree,
     * so they are closed here explicitly when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ViewUtils.dismissSnackBar()
        ViewUtils.hideProgressDialog()
    }

    override fun quickOptionSelected(paymentMode: PaymentMode) {
        sharedViewModel?.selectedMode = paymentMode
    }

    override fun fetchSodexoBalance() {
        savedCardsViewModel?.let { viewModel ->
            SdkUiInitializer.apiLayer?.getBalanceFromSodexo(SodexoBalanceCallback(viewModel))
        }
    }

    /**
     * Validation runs only when the view model allows it and the option has a payment type. The
     * loader is shown first, and the view model is passed as the result callback. cardToken is
     * sent only for saved-card options and is null for any other option.
     */
    override fun validateOffer(paymentOption: PaymentOption) {
        savedCardsViewModel?.let { viewModel ->
            if (viewModel.shouldValidateOffer()) {
                val bankName = paymentOption.bankName
                val paymentTypeName = paymentOption.paymentType?.name
                val cardToken = (paymentOption as? SavedCardOption)?.cardToken
                if (paymentTypeName != null) {
                    viewModel.loaderStateChanged.value = Event(true)
                    SdkUiInitializer.apiLayer?.validateOfferDetails(
                        paymentTypeName,
                        null,
                        bankName,
                        cardToken,
                        viewModel.getOfferValidationKey(),
                        viewModel
                    )
                }
            }
        }
    }

    override fun showBottomSheet(type: PaymentType?, paymentOption: PaymentOption?) {
        sharedViewModel?.openBottomSheet(type, paymentOption)
    }

    private fun handleError(response: ErrorResponse) {
        showErrorSnackBar(response)
    }

    /**
     * This method only ever reveals the title. A null or empty note, or manage mode, leaves the
     * layout as it was, and no path here hides it again.
     */
    private fun showSummaryTitle(disclaimer: String?) {
        if (disclaimer.isNullOrEmpty().not() && shouldShowManageCards.not()) {
            summaryTitleLayout?.visibility = View.VISIBLE
            summaryTitle?.text = disclaimer
        }
    }

    /**
     * Applies only in the balance mode and only while attached (context non-null). The whole list
     * is replaced and redrawn.
     */
    private fun updateSodexoCards(cards: ArrayList<*>?) {
        if (context != null && initiatedFrom == "Sodexo") {
            savedCardsAdapter?.setSavedCardsList(cards as ArrayList<SavedCardOption>?)
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each true value attaches one more SavedCardHeightListener to the transparent layout. False
     * is ignored.
     */
    private fun addLayoutListener(shouldAdd: Boolean) {
        if (!shouldAdd) return
        transparentLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
            SavedCardHeightListener(this)
        )
    }

    private fun setSavedCardText(title: String) {
        savedCardText?.text = title
    }

    private fun setAccessText(title: String) {
        accessSavedOptionText?.text = title
    }

    /**
     * The header is rebuilt with the last measured height only when the value is false. True is
     * ignored.
     */
    private fun refreshSavedCards(shouldRefresh: Boolean) {
        if (shouldRefresh.not()) {
            savedCardsViewModel?.getSavedCardHeader(savedCardHeight, initiatedFrom)
        }
    }

    /**
     * A snackbar appears only when the event reads true and the user has picked an offer. The text
     * uses the selected offer's failure reason when present, otherwise the generic not-applicable
     * string. The pair's second element is not used.
     */
    private fun showOfferNotApplicable(outputPair: Pair<Event<Boolean>, *>) {
        if (outputPair.first.contentIfNotHandled == true) {
            InternalConfig.userSelectedOfferInfo?.let {
                ViewUtils.showSnackBar(
                    InternalConfig.selectedOfferInfo?.failureReason
                        ?: requireContext().getString(AppResources.string.payu_offer_not_applicable_on_this),
                    AppResources.drawable.verification,
                    requireActivity(),
                    AppResources.color.payu_color_FCE9E9
                )
            }
        }
    }

    /**
     * When online, setting dismissBottomSheet makes the dismissOnSuccess observer close the sheet
     * before the delete request is sent with the view model as callback. When offline, the sheet
     * is closed directly, a network receiver is registered and a no-connection snackbar is shown.
     */
    private fun confirmDeleteSavedOption(bottomSheet: RoundedCornerBottomSheet, view: View) {
        if (activity != null && requireActivity().isFinishing.not()) {
            if (ViewUtils.isInternetAvailable(context)) {
                ViewUtils.dismissSnackBar()
                savedCardsViewModel?.apply {
                    dismissBottomSheet.value = true
                    selectedSavedCard?.let { it1 -> SdkUiInitializer.apiLayer?.deleteSavedOption(it1, this) }
                }
            } else {
                bottomSheet.dismiss()
                NetworkManager.registerReceiver(requireContext().applicationContext)
                ViewUtils.showSnackBar(
                    resources.getString(AppResources.string.payu_no_internet_connection), AppResources.drawable.payu_no_internet, activity
                )
            }
        }
    }

    private fun dismissBottomSheet(view: View) {
        if (activity != null && requireActivity().isFinishing.not()) {
            bottomSheet?.dismiss()
        }
    }

    /**
     * A null from contentIfNotHandled hides the dialog, so only a true read shows it.
     */
    private fun toggleProgressFromEvent(outputPair: Event<Boolean>) {
        if (outputPair.contentIfNotHandled == true) {
            ViewUtils.showProgressDialog(context)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    private fun dismissOnSuccess(outputPair: Boolean) {
        if (outputPair) bottomSheet?.dismiss()
    }

    /**
     * Counts the distinct offerKey values across selectedOfferInfo.offerMap. Entries with keys A,
     * A and B give 2, so the "applied" text is shown with the count "2" and the discount is
     * hidden. One distinct key shows a single offer, and zero hides the offer layout.
     */
    private fun updateOfferViews(showOffer: Boolean) {
        if (showOffer) {
            changeOfferLayout?.visibility = View.VISIBLE

            val offerKeys = HashSet<String>()

            val hashMap = InternalConfig.selectedOfferInfo?.offerMap
            if (hashMap != null) {
                for (offerInfo in hashMap.values) {
                    offerInfo.offerKey?.let { key ->
                        offerKeys.add(key)
                    }
                }
            }
            if (offerKeys.size > 1) {
                val appliedOfferText = requireContext().getString(AppResources.string.payu_offer_applied_text, offerKeys.size.toString())
                offerTitle?.text = appliedOfferText
                offerDiscount?.visibility = View.GONE
            } else if (offerKeys.size == 1) {
                // Takes the map's first key, not the offerKey. When several entries share one
                // offerKey, the first entry in map iteration order supplies the title and
                // description.
                val offerKey = InternalConfig.selectedOfferInfo?.offerMap?.keys?.firstOrNull()

                offerTitle?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(offerKey)?.title
                offerDiscount?.visibility = View.VISIBLE
                offerDiscount?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(offerKey)?.description
            } else {
                changeOfferLayout?.visibility = View.GONE
            }

            // The SKU-details view is set independently of the key count, including when the
            // layout was just hidden because there are no keys.
            if (InternalConfig.selectedOfferInfo?.isSkuOffer == true)
                offerDetails?.visibility = View.VISIBLE
            else
                offerDetails?.visibility = View.GONE

        } else {
            changeOfferLayout?.visibility = View.GONE
        }
    }

    /**
     * The list is replaced only while the shared view model exists and the fragment is attached.
     * The adapter then redraws every row.
     */
    private fun updateSavedCards(cards: ArrayList<*>?) {
        if (sharedViewModel != null && context != null) {
            savedCardsAdapter?.setSavedCardsList(cards as ArrayList<SavedCardOption>?)
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    private fun setViewMoreText(text: String) {
        viewMoreCardsText?.text = text
    }

    private fun setViewMoreVisibility(isVisible: Boolean) {
        if (isVisible) {
            viewMoreCardsLayout?.visibility = View.VISIBLE
        } else {
            viewMoreCardsLayout?.visibility = View.GONE
        }
    }

    private fun toggleAddCardHeader(isHidden: Boolean) {
        // Ignored when both flags are true, so the header stays GONE as set in onCreateView. In
        // every other case it follows the view model, even when shouldHideAddCard alone is true.
        if (!(shouldHideAddCard && shouldShowManageCards)) {
            if (isHidden) {
                addNewCardHeader?.visibility = View.GONE
            } else {
                addNewCardHeader?.visibility = View.VISIBLE
            }
        }
    }

    private fun showErrorSnackBar(response: ErrorResponse) {
        ViewUtils.showSnackBar(response.errorMessage, AppResources.drawable.payu_cards, activity)
    }

    private fun toggleManageGroup(isShowGroup: Boolean) {
        if (isShowGroup) {
            manageSavedOptionsGroup?.visibility = View.VISIBLE
        } else {
            manageSavedOptionsGroup?.visibility = View.GONE
        }
    }

    /**
     * On a true value the measured height is copied from the view model. It is stored in the
     * ViewUtils slot for layouts with the add-card header (when both flags are off) or without it.
     * The fragment then sets the title text and the custom note for the current payment type, and
     * asks for the header to be rebuilt.
     */
    private fun onSavedCardHeaderSet(isHeaderSet: Boolean) {
        if (isHeaderSet) {
            val height = savedCardsViewModel?.savedCardHeight
            savedCardHeight = height
            if (!shouldHideAddCard && !shouldShowManageCards) {
                ViewUtils.setSavedCardHeightWithAddCard(height)
            } else {
                ViewUtils.setSavedCardHeight(height)
            }
            transparentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
            savedCardsViewModel?.let { viewModel ->
                if (shouldHideAddCard) {
                    // The title reads as "saved option" when the add-card header is hidden and
                    // "saved card" otherwise. The observer passes the text to setSavedCardText.
                    viewModel.savedCardTextUpdated.value =
                        viewModel.appContext.getString(AppResources.string.payu_saved_option)
                } else {
                    viewModel.savedCardTextUpdated.value =
                        viewModel.appContext.getString(AppResources.string.payu_saved_card)
                }
                val paymentType = if (initiatedFrom != "Sodexo") PaymentType.CARD else PaymentType.SODEXO
                viewModel.customNote.value = Utils.getCustomeNoteDetails(
                    paymentType, SdkUiInitializer.apiLayer?.config?.customNoteDetails
                )
            }
            savedCardsViewModel?.getSavedCardHeader(savedCardHeight, initiatedFrom)
        }
    }

    /**
     * The title and the manage text share one flag, so manage mode hides both together.
     */
    private fun toggleSavedCardText(isTextHidden: Boolean) {
        savedCardText?.visibility = if (isTextHidden) View.GONE else View.VISIBLE
        manageText?.visibility = if (isTextHidden) View.GONE else View.VISIBLE
    }

    /**
     * Delete mode swaps the list to manageSavedCards with delete icons shown. Leaving delete mode
     * restores savedCards without icons.
     */
    private fun updateDeleteMode(isDeleteMode: Boolean) {
        if (isDeleteMode) {
            savedCardsAdapter?.setSavedCardsList(savedCardsViewModel?.manageSavedCards)
            savedCardsAdapter?.setShowDeleteIcon(true)
            savedCardsAdapter?.notifyDataSetChanged()
        } else {
            savedCardsAdapter?.setSavedCardsList(savedCardsViewModel?.savedCards)
            savedCardsAdapter?.setShowDeleteIcon(false)
            savedCardsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * When shown, the manage text is coloured with the configured primary colour, falling back to
     * the bundled primary colour resource.
     */
    private fun toggleManageText(isTextVisible: Boolean) {
        if (isTextVisible) {
            manageText?.visibility = View.VISIBLE
            ViewUtils.updateTextColor(
                requireContext(),
                manageText,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                AppResources.color.one_payu_colorPrimary
            )
        } else {
            manageText?.visibility = View.GONE
        }
    }

    /**
     * The same show/hide as toggleProgressFromEvent, but driven by a plain Boolean instead of an
     * Event.
     */
    private fun toggleLoader(isLoaderVisible: Boolean) {
        if (isLoaderVisible) ViewUtils.showProgressDialog(
            context
        )
        else ViewUtils.hideProgressDialog()
    }

    override fun handleBottomSheetClose() {}

    override fun onClick(view: View?) {
        when (view?.id) {
            AppResources.id.tvManage -> {
                if (activity != null && requireActivity().isFinishing.not()) {
                    // Opens a manage-mode copy of this fragment with the view model's current
                    // savedCards, the same shouldHideAddCard and the manage flag set.
                    // initiatedFrom is not passed, so the copy starts as "Cards". The paymentModes
                    // size check keeps paymentModes[0] in the analytics call in range.
                    if (paymentModes.size > 0) {
                        sharedViewModel?.fragmentEvent?.let { navigateToFragment ->
                            val fragmentModel = FragmentModel()
                            val savedCards = savedCardsViewModel?.savedCards
                            val savedCardsFragment = SavedCardsFragment()
                            val bundle = Bundle()
                            bundle.putParcelableArrayList("PayUSavedCards", savedCards)
                            bundle.putBoolean("should_hide_add_card", shouldHideAddCard)
                            bundle.putBoolean("should_show_manage_cards", true)
                            savedCardsFragment.arguments = bundle
                            fragmentModel.fragment = savedCardsFragment
                            AnalyticsUtils.logManageCard(requireActivity().applicationContext, "Manage Cards", paymentModes[0].type)
                            navigateToFragment.value = fragmentModel
                        }
                    }
                }
            }

            AppResources.id.tvRemoveOfferButton -> {
                // Both flags are false, which the shared view model receives as a request to close
                // the change-offer view.
                sharedViewModel?.showChangeOfferView(false, false)
            }
        }
    }

    companion object

}
