/*
 * Collects bank account details (account number, holder name, IFSC, account type and verification
 * mode) and submits them for payment. Focus changes, text edits and clicks are forwarded to a
 * fragment-scoped NetBankingDetailsViewModel, which publishes LiveData that this fragment observes
 * to recolor field strokes, show errors, toggle the pay button and keyboard, and open or close
 * bottom sheets. An activity-scoped CheckoutViewModel recalculates the payable amount and drives
 * the offer banner and account tiles. onCreateView must call initViews before registering
 * listeners or observers, because those touch lateinit views. When a RoundedCornerBottomSheet
 * inflates, it calls back into this fragment, which binds the sheet's radio buttons to view model
 * calls.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentModel
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.HorizontalTilesAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

import `in`.pelravex.mobileriskmanager.AppResources
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.recalculateAmount
import `in`.pelravex.mobileriskmanager.NetBankingDetailsViewModel
import `in`.pelravex.mobileriskmanager.SdkViewModelFactory

/**
 * One instance acts as the focus, click, bottom-sheet and text listener for every field, so each
 * handler tells the sources apart by view id or by which input currently has focus.
 */
class NetBankingDetailsFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener,
    RoundedCornerBottomSheet.OnBottomSheetListener, TextWatcher {

    companion object

    /**
     * Read once in onCreate from the "paymentModel" argument and stays null when no arguments were
     * supplied; it is also handed to the view model factory.
     */
    private var paymentModel: PaymentModel? = null // Holds the payment method details.
    /**
     * The lateinit views are assigned in initViews and used without null checks, so reading any of
     * them before initViews runs throws UninitializedPropertyAccessException.
     */
    private lateinit var accountNumberInput: EditText
    private lateinit var ifscInput: EditText
    private lateinit var ifscErrorText: TextView
    private lateinit var accountHolderInput: EditText
    private var accountTypeInput: EditText? = null
    private var verificationModeInput: EditText? = null
    private var bankImage: ImageView? = null

    private var viewModel: NetBankingDetailsViewModel? = null // View Model instance.
    private var sharedViewModel: CheckoutViewModel? = null // View Model instance.

    private lateinit var accountNumberLayout: View
    private lateinit var accountHolderLayout: View
    private lateinit var ifscLayout: View
    private lateinit var accountTypeLayout: View
    private lateinit var verificationModeLayout: View

    /**
     * Holds only the most recently shown sheet; dismissBottomSheet closes this one and no earlier
     * instance.
     */
    private var bottomSheet: RoundedCornerBottomSheet? = null
    private var payButton: Button? = null
    /**
     * Text of the radio button last checked in the account-type sheet; it stays null until the
     * user picks one and is passed as is to submitDetails.
     */
    private var accountType: String? = null
    /**
     * Remembered so that reopening the account-type sheet re-checks the previous choice.
     */
    private var selectedAccountTypeId: Int? = null
    private var consentText: TextView? = null
    private var accountNumberErrorText: TextView? = null
    private var ifscProgressBar: ProgressBar? = null
    private var accountNumberLabel: TextView? = null
    private var siSummaryTitle: TextView? = null
    private var siSummaryTitleLayout: ConstraintLayout? = null
    private var verificationModeGroup: Group? = null

    private var offerTitle: TextView? = null
    private var offerDetails: TextView? = null
    private var removeOfferButton: TextView? = null
    private var changeOfferLayout: RelativeLayout? = null
    private var offerDiscount: TextView? = null
    private var tpvAccountOptionsLayout: ConstraintLayout? = null
    private var tpvInfoText: TextView? = null
    private var recommendedOptionsList: RecyclerView? = null
    private var recommendedOptionLayout: ConstraintLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one used by whoever builds this fragment's arguments; an
            // absent key leaves paymentModel null.
            paymentModel = it.getParcelable("paymentModel") // Retrieve payment method from arguments.
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val rootLayout = inflater.inflate(
            AppResources.LayoutIds.add_net_banking_details_layout,
            container,
            false
        ) // Inflate the layout for this fragment.

        // Views are bound first because the listener setup and the focus request below dereference
        // the lateinit fields.
        initViews(rootLayout)

        initSetOnClickListeners()

        // The payment model is passed to SdkViewModelFactory under the same key that onCreate
        // reads from the arguments.
        val args: MutableMap<String, Any?> = HashMap()
        args["paymentModel"] = paymentModel
        // View models are created only while the activity is alive; otherwise both stay null, and
        // every later viewModel?. call, including observer registration, does nothing.
        activity?.let { act ->
            if (!act.isFinishing && !act.isDestroyed) {
                val factory = SdkViewModelFactory(act.application, args)
                // Scoped to this fragment, so it is cleared when the fragment is destroyed.
                viewModel = ViewModelProvider(this, factory)[NetBankingDetailsViewModel::class.java]
                // Scoped to the activity, so any fragment that asks the same activity gets the
                // same CheckoutViewModel instance.
                sharedViewModel = ViewModelProvider(act)[CheckoutViewModel::class.java]
                // When a selected offer carries totalDiscountedAmount, that amount is passed as
                // finalPayableAmount. The else branch omits it, so recalculateAmount falls back to
                // its default. In both branches skipAll comes from Utils.isEnachPayment on the
                // payment type.
                if (InternalConfig.selectedOfferInfo?.totalDiscountedAmount != null) {
                    sharedViewModel?.let {
                        it.recalculateAmount(
                            finalPayableAmount = InternalConfig.selectedOfferInfo?.totalDiscountedAmount,
                            additionalCharge = paymentModel?.paymentOption?.additionalCharge,
                            gstPct = paymentModel?.paymentOption?.gstPercentageValue,
                            skipAll = Utils.isEnachPayment(paymentModel?.paymentOption?.paymentType)
                        )
                    }
                }else {
                    sharedViewModel?.let {
                        it.recalculateAmount(
                            additionalCharge = paymentModel?.paymentOption?.additionalCharge,
                            gstPct = paymentModel?.paymentOption?.gstPercentageValue,
                            skipAll = Utils.isEnachPayment(paymentModel?.paymentOption?.paymentType)
                        )
                    }
                }
            }
        }
        // Registered after the view models exist; if they were not created, no observer is
        // attached.
        observeViewModels()

        // The account number starts focused, and the view model is told so explicitly whether or
        // not the focus listener fires at this point.
        accountNumberInput.requestFocus()
        viewModel?.setAccountNumberFocused(true)

        return rootLayout
    }

    private fun initViews(rootLayout: View) {
        accountNumberInput =
            rootLayout.findViewById(AppResources.ViewIds.et_account_number) // Input for account number.
        accountHolderInput =
            rootLayout.findViewById(AppResources.ViewIds.et_account_holder_name) // Input for holder name.
        ifscInput = rootLayout.findViewById(AppResources.ViewIds.etIfsc) // Input for IFSC code.
        // Input is forced to upper case and cut to 11 characters, so pasted longer text is
        // truncated. Assigning the array replaces any filters declared in the layout.
        ifscInput.filters =
            arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(11))
        ifscErrorText = rootLayout.findViewById(AppResources.ViewIds.tvIfscError) // Text for IFSC error
        ifscProgressBar = rootLayout.findViewById(AppResources.ViewIds.pbfetchIfsc)
        accountTypeInput =
            rootLayout.findViewById(AppResources.ViewIds.et_account_type) // Input for account type.
        bankImage =
            rootLayout.findViewById(AppResources.ViewIds.iv_bank_image) // Image view for bank icon.
        accountNumberLayout = rootLayout.findViewById(AppResources.ViewIds.rlAccountNumber)
        payButton = rootLayout.findViewById(AppResources.ViewIds.btnPay)
        consentText = rootLayout.findViewById(AppResources.ViewIds.tv_consent_text)
        accountNumberErrorText = rootLayout.findViewById(AppResources.ViewIds.tvAccountNumberMinLengthError)
        accountHolderLayout = rootLayout.findViewById(AppResources.ViewIds.rlAccountHolderName)
        ifscLayout = rootLayout.findViewById(AppResources.ViewIds.rlIfsc)
        accountTypeLayout = rootLayout.findViewById(AppResources.ViewIds.rlAccountType)
        accountNumberLabel = rootLayout.findViewById(AppResources.ViewIds.tvAccountNumberLabel)
        verificationModeLayout = rootLayout.findViewById(AppResources.ViewIds.rlVerificationMode)
        verificationModeGroup = rootLayout.findViewById(AppResources.ViewIds.llVerificationMode)
        verificationModeInput = rootLayout.findViewById(AppResources.ViewIds.et_verification_mode)
        siSummaryTitle = rootLayout.findViewById(AppResources.ViewIds.tv_si_summary_title)
        siSummaryTitleLayout = rootLayout.findViewById(AppResources.ViewIds.tv_si_summary_title_layout)
        offerTitle = rootLayout.findViewById(AppResources.ViewIds.tvOfferTitle)
        offerDetails = rootLayout.findViewById(AppResources.ViewIds.tvOfferDetails)
        removeOfferButton = rootLayout.findViewById(AppResources.ViewIds.tvRemoveOfferButton)
        changeOfferLayout = rootLayout.findViewById(AppResources.ViewIds.changeOfferOption)
        offerDiscount = rootLayout.findViewById(AppResources.ViewIds.tvOfferDisc)
        tpvAccountOptionsLayout = rootLayout.findViewById(AppResources.ViewIds.tpvAccountOptions)
        tpvInfoText = rootLayout.findViewById(AppResources.ViewIds.tvTpvInfo)
        recommendedOptionLayout = rootLayout.findViewById(AppResources.ViewIds.recommendedOption)
        // Looked up inside recommendedOptionLayout, so it stays null when that layout is missing.
        recommendedOptionsList= recommendedOptionLayout?.findViewById(AppResources.ViewIds.rvrecommendedoptions)
    }

    private fun initSetOnClickListeners() {
        removeOfferButton?.setOnClickListener(this)
        // The button stays disabled until submitEnabled emits true.
        ViewUtils.disableView(payButton) // Disable button by default.
        accountNumberInput.onFocusChangeListener = this // Handle account number focus change.
        accountHolderInput.onFocusChangeListener = this // Handle account holder focus change.
        ifscInput.onFocusChangeListener = this // Handle IFSC focus change.
        accountTypeInput?.setOnClickListener(this) // Handle account type click.
        verificationModeInput?.setOnClickListener(this)
        // The same TextWatcher serves all four inputs, and afterTextChanged works out which field
        // changed from the current focus.
        accountNumberInput.addTextChangedListener(this) // Add a TextWatcher to the account number input.
        accountHolderInput.addTextChangedListener(this) // Add a TextWatcher to the account Holder input.
        ifscInput.addTextChangedListener(this) // Add a TextWatcher to the IFSC input.
        // Account type text is set in code from the sheet, and this watcher makes that change run
        // validateForm.
        accountTypeInput?.addTextChangedListener(this)
        payButton?.setOnClickListener(this) // Handle pay button click.

        // Uses the configured primary color when present and otherwise falls back to the
        // one_payu_colorPrimary resource.
        ViewUtils.updateBackgroundColor(
            requireContext(),
            payButton,
            primaryColor,
            AppResources.ColorIds.one_payu_colorPrimary
        )
        ViewUtils.updateButtonTextColor(
            payButton,
            SdkUiInitializer.apiLayer?.config?.baseTextColor
        )
    }

    private fun observeViewModels() {
        // All observers use viewLifecycleOwner and stop when the view is destroyed.
        viewModel?.bankImageData?.observe(viewLifecycleOwner, ::showBankImage)
        viewModel?.focusState?.observe(viewLifecycleOwner, ::toggleKeyboard)
        viewModel?.accountNumberStrokeColor?.observe(viewLifecycleOwner, ::updateAccountNumberStroke)
        viewModel?.verificationModeUpdate?.observe(viewLifecycleOwner, ::showVerificationModeSheet)
        viewModel?.accountTypeSheet?.observe(viewLifecycleOwner, ::showAccountTypeSheet)
        viewModel?.submitEnabled?.observe(viewLifecycleOwner, ::toggleSubmitButton)
        viewModel?.dismissSheet?.observe(viewLifecycleOwner, ::dismissBottomSheet)
        viewModel?.consentVisible?.observe(viewLifecycleOwner, ::toggleConsentText)
        viewModel?.accountNumberErrorVisible?.observe(viewLifecycleOwner, ::toggleAccountNumberError)
        viewModel?.accountHolderStrokeColor?.observe(viewLifecycleOwner, ::updateAccountHolderStroke)
        // Stroke streams are typed Any because the view model can emit either a configured color
        // String or an Int color resource; applyStroke handles both.
        viewModel?.ifscStrokeColor?.observe(viewLifecycleOwner, ::applyIfscStrokeFromEvent)
        viewModel?.accountTypeStrokeColor?.observe(viewLifecycleOwner, ::updateAccountTypeStroke)
        viewModel?.verificationModeStrokeColor?.observe(viewLifecycleOwner, ::updateVerificationModeStroke)
        viewModel?.loading?.observe(viewLifecycleOwner, ::updateLoadingState)
        viewModel?.ifscError?.observe(viewLifecycleOwner, ::showIfscError)
        viewModel?.ifscStatusText?.observe(viewLifecycleOwner, ::showIfscStatus)
        viewModel?.accountNumberLabelText?.observe(viewLifecycleOwner, ::showAccountNumberLabel)
        viewModel?.siSummaryTitleText?.observe(viewLifecycleOwner, ::showSiSummaryTitle)
        viewModel?.verificationModeText?.observe(viewLifecycleOwner, ::setVerificationModeText)
        viewModel?.verificationGroupVisible?.observe(viewLifecycleOwner, ::toggleVerificationGroup)
        // Offer and account-tile visibility come from the shared checkout state, not from this
        // screen's view model.
        sharedViewModel?.showOfferFilter?.observe(viewLifecycleOwner, ::updateOfferSection)
        sharedViewModel?.hasUserAccounts?.observe(viewLifecycleOwner,::showTpvAccounts)
    }

    fun applyIfscStrokeFromEvent(color: Any?) {
        // IFSC stroke events follow the same String-or-resource rule as the other fields.
        applyStroke(ifscLayout, color)
    }

    // ----------------- Bank image -----------------
    private fun showBankImage(image: ImageDetails?) {
        // The image details may be null and are passed through unchanged.
        ImageViewUtils.setImage(bankImage, image)
    }

    /**
     * Radio button click handler for "Net Banking".
     *
     * @param view the clicked RadioButton
     */
    fun onNetBankingSelected(view: View) {
        // This literal is also compared in getInflatedView to restore the checked radio button, so
        // the two must match.
        viewModel?.selectPaymentMode("NET_BANKING")
    }

    /**
     * Radio button click handler for "Debit Card".
     *
     * @param view the clicked RadioButton
     */
    fun onDebitCardSelected(view: View) {
        // Any non-empty mode other than "NET_BANKING" is shown as debit card when the sheet
        // reopens.
        viewModel?.selectPaymentMode("DEBIT_CARD")
    }

    /**
     * Account type radio-group listener.
     *
     * @param group RadioGroup containing options
     * @param checkedId ID of selected radio button
     */
    fun onAccountTypeChecked(group: RadioGroup, checkedId: Int) {
        // The id is stored so getInflatedView can re-check this option when the sheet opens again.
        selectedAccountTypeId = checkedId

        // Read the selected radio button's text and store in accountType
        val checked = group.findViewById<RadioButton>(checkedId)
        // findViewById returns null for an id not in the group, such as -1 after clearCheck, in
        // which case accountType becomes null.
        accountType = checked?.text?.toString()
        viewModel?.setSelectedAccountType(accountType)
        // setText fires afterTextChanged through the watcher, which re-runs validateForm with the
        // new type.
        accountTypeInput?.setText(accountType)
        // Both choosing an option and tapping the close icon end with onAccountTypeSaved.
        viewModel?.onAccountTypeSaved()
    }

    /**
     * Close icon click handler of the bottom sheet.
     *
     * @param view the clicked close icon
     */
    fun onCloseIconClicked(view: View) {
        viewModel?.onAccountTypeSaved()
    }

    /**
     * Status and error messages share ifscErrorText, so whichever LiveData emits last decides its
     * text and color. A status uses the primary color, or the payu_color_0065ff resource when none
     * is configured.
     */
    private fun showIfscStatus(message: String?) {
        ifscErrorText.setText(message)
        ViewUtils.updateTextColor(
            requireContext(),
            ifscErrorText,
            primaryColor,
            AppResources.ColorIds.payu_color_0065ff
        )
        ifscErrorText.setVisibility(View.VISIBLE)
    }

    /**
     * A null error hides the text. A non-null one shows it in the payu_color_de350b resource
     * color.
     */
    private fun showIfscError(error: String?) {
        if (error != null) {
            ifscErrorText.setText(error)
            ifscErrorText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    AppResources.ColorIds.payu_color_de350b
                )
            )
            ifscErrorText.visibility = View.VISIBLE
        } else {
            ifscErrorText.visibility = View.GONE
        }
    }

    /**
     * Any String value selects the configured primary color, falling back to
     * one_payu_colorPrimary, and the String's own content is not passed on. Any other value is
     * cast to Int and used as a color resource id, so emitters must send one of these two kinds.
     */
    private fun applyStroke(layout: View?, value: Any?) {
        if (value is String) {
            ViewUtils.updateStrokeColor(
                requireActivity(),
                layout,
                primaryColor,
                AppResources.ColorIds.one_payu_colorPrimary
            )
        } else {
            ViewUtils.updateStrokeColor(requireContext(), layout, value as Int)
        }
    }

    private fun toggleKeyboard(shouldShow: Boolean) {
        // focusState drives the keyboard: true from the holder field's focus gain, false on its
        // focus loss and when a sheet is opened from onClick.
        if (shouldShow) ViewUtils.showSoftKeyboard(activity) else ViewUtils.hideSoftKeyboard(
            activity
        )
    }

    /**
     * The progress bar is tinted only when a non-empty primary color is configured; otherwise it
     * keeps its default tint.
     */
    private fun updateLoadingState(loading: Boolean?) {
        if (loading == true) {
            ifscProgressBar?.visibility = View.VISIBLE
            val color = primaryColor
            if (!color.isNullOrEmpty()) {
                ViewUtils.changeProgressBarColor(ifscProgressBar, color)
            }
        } else {
            ifscProgressBar?.visibility = View.GONE
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Without a view model no focus change is processed.
        val vm = viewModel ?: return

        // Any focus change among the text fields clears both the bank-section and verification
        // flags; getInflatedView sets one of them again when a sheet opens.
        vm.setBankSectionActive(false)
        vm.setVerificationActive(false)

        // Holds the id of the view whose focus changed. Only the three text inputs registered in
        // initSetOnClickListeners reach this branch.
        val hasWindowFocus = v?.id

        when (hasWindowFocus) {

            AppResources.ViewIds.et_account_number -> {
                vm.setAccountNumberFocused(hasFocus)
                // The current text is re-validated on both gaining and losing focus.
                vm.onAccountNumberChanged(accountNumberInput.text?.toString(), hasFocus)
            }

            AppResources.ViewIds.etIfsc -> {
                if (hasFocus) {
                    // On focus gain an earlier error is cleared unless the IFSC is already
                    // verified.
                    if (!vm.ifscVerified) {
                        vm.ifscError.value = null
                    }
                    // The stroke gets the configured color String when present, otherwise the
                    // primary color resource id, both of which applyStroke accepts.
                    val color = primaryColor
                    if (color.isNullOrEmpty()) {
                        vm.ifscStrokeColor.value = AppResources.ColorIds.one_payu_colorPrimary
                    } else {
                        vm.ifscStrokeColor.value = color
                    }
                } else {
                    // On focus loss a verified code gets the neutral stroke. Anything else,
                    // including an empty field, gets the invalid-IFSC message and the error
                    // stroke.
                    if (vm.ifscVerified) {
                        vm.ifscStrokeColor.value = AppResources.ColorIds.payu_color_338f9dbd
                    } else {
                        vm.ifscError.value = vm.resources.getString(
                            AppResources.StringIds.payu_invalid_ifsc_code
                        )
                        vm.ifscStrokeColor.value = AppResources.ColorIds.payu_color_de350b
                    }
                }
            }

            AppResources.ViewIds.et_account_holder_name -> {
                if (hasFocus) {
                    // Setting focusState shows the keyboard through toggleKeyboard; losing focus
                    // hides it.
                    vm.focusState.value = true
                    val color = primaryColor
                    if (color.isNullOrEmpty()) {
                        vm.accountHolderStrokeColor.value =
                            AppResources.ColorIds.one_payu_colorPrimary
                    } else {
                        vm.accountHolderStrokeColor.value = color
                    }
                } else {
                    vm.focusState.value = false
                    // holderValid, kept by the view model from onHolderChanged, picks between the
                    // neutral and error strokes.
                    if (vm.holderValid) {
                        vm.accountHolderStrokeColor.value = AppResources.ColorIds.payu_color_338f9dbd
                    } else {
                        vm.accountHolderStrokeColor.value = AppResources.ColorIds.payu_color_de350b
                    }
                }
            }
        }
    }


    private fun showAccountNumberLabel(text: String?) {
        accountNumberLabel?.text = text
    }

    private fun toggleConsentText(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden views free their layout space.
        if (visible) consentText?.visibility = View.VISIBLE else consentText?.visibility = View.GONE
    }

    private fun toggleVerificationGroup(visible: Boolean) {
        if (visible) verificationModeGroup?.visibility = View.VISIBLE else verificationModeGroup?.visibility = View.GONE
    }

    private fun toggleAccountNumberError(visible: Boolean) {
        if (visible) accountNumberErrorText?.visibility = View.VISIBLE else accountNumberErrorText?.visibility = View.GONE
    }

    private fun toggleSubmitButton(enabled: Boolean) {
        if (enabled) ViewUtils.enableView(payButton) else ViewUtils.disableView(payButton)
    }

    private fun updateAccountNumberStroke(color: Any?) {
        applyStroke(accountNumberLayout, color)
    }

    private fun updateAccountHolderStroke(color: Any?) {
        applyStroke(accountHolderLayout, color)
    }

    private fun updateAccountTypeStroke(color: Any?) {
        applyStroke(accountTypeLayout, color)
    }

    private fun showVerificationModeSheet(tag: Int?) {
        // The emitted value is a layout resource id, used as the sheet's layout, while the string
        // tag tells getInflatedView which sheet it is binding.
        showBottomSheet(tag!!, "VerificationMode_Bottom_Sheet_Tag")
    }

    private fun showAccountTypeSheet(tag: Int?) {
        showBottomSheet(tag!!, "AccountType_Bottom_Sheet_Tag")

    }

    private fun updateVerificationModeStroke(color: Any?) {
        applyStroke(verificationModeLayout, color)
    }

    private fun showSiSummaryTitle(title: String?) {
        // Null or empty titles leave the layout as it was; nothing here hides it again.
        if (!title.isNullOrEmpty()) {
            siSummaryTitleLayout?.visibility = View.VISIBLE
            siSummaryTitle?.text = title
        }
    }

    private fun setVerificationModeText(text: String?) {
        verificationModeInput?.setText(text)
    }

    private fun dismissBottomSheet(dismiss: Boolean?) {
        // Only an explicit true closes the sheet; false and null are ignored.
        if (dismiss == true) bottomSheet?.dismiss()
    }

    private fun showBottomSheet(layout: Int, tag: String) {

        // A sheet is shown only while the activity is alive; otherwise the request is dropped and
        // bottomSheet keeps its previous value.
        activity?.let { act ->
            if (!act.isFinishing && !act.isDestroyed) {
                // A new sheet is created on every request and replaces the stored reference.
                bottomSheet = RoundedCornerBottomSheet.newInstance(layout)
                bottomSheet?.show(act.supportFragmentManager, tag)
                bottomSheet?.setListener(this)
            }
        }
    }

    override fun getInflatedView(
        view: View,
        roundedCornerBottomSheet: RoundedCornerBottomSheet
    ) {
        // Any tag other than the verification tag is treated as the account-type sheet.
        if (roundedCornerBottomSheet.tag == "VerificationMode_Bottom_Sheet_Tag") {
            // Opening a sheet sets exactly one of the two section flags that onFocusChange clears.
            viewModel?.setBankSectionActive(false)
            viewModel?.setVerificationActive(true)

            val netbanking_cb = view.findViewById<RadioButton>(AppResources.ViewIds.rb_net_banking)
            val debit_card_cb = view.findViewById<RadioButton>(AppResources.ViewIds.rb_debit_card)

            val selected = viewModel?.selectedMode
            // With no mode chosen yet, neither radio button is checked.
            if (!TextUtils.isEmpty(selected)) {
                if (viewModel?.selectedMode == "NET_BANKING") {
                    netbanking_cb.setChecked(true)
                    debit_card_cb.setChecked(false)
                } else {
                    debit_card_cb.setChecked(true)
                    netbanking_cb.setChecked(false)
                }
            }
            // Click listeners are used here instead of a group listener, so the restored checked
            // state above does not trigger a mode selection.
            netbanking_cb.setOnClickListener { view: View -> this.onNetBankingSelected(view) }
            debit_card_cb.setOnClickListener { view: View -> this.onDebitCardSelected(view) }
        } else {
            viewModel?.setVerificationActive(false)
            viewModel?.setBankSectionActive(true)
            // The previous choice is restored before the change listener is attached below, so
            // re-checking it does not call onAccountTypeChecked again.
            if (selectedAccountTypeId != null) {
                val rgAccountType = view.findViewById<RadioGroup>(AppResources.ViewIds.rg_account_type)
                rgAccountType?.check(selectedAccountTypeId!!)
            }


            val rgAccountType = view.findViewById<RadioGroup>(AppResources.ViewIds.rg_account_type)
            rgAccountType?.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                this.onAccountTypeChecked(
                    group,
                    checkedId
                )
            }
        }


        // Both sheet layouts may contain the close icon; a missing one is skipped by the null-safe
        // call.
        val close_icon = view.findViewById<ImageView?>(AppResources.ViewIds.ivCloseIcon)
        close_icon?.setOnClickListener { view: View -> this.onCloseIconClicked(view) }
    }

    /**
     * Called from the sheet when it closes; keeps the soft keyboard hidden.
     */
    override fun handleBottomSheetClose() {
        // Keeps the soft keyboard hidden after the sheet closes, so it does not reopen for
        // whichever input regains focus.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }

    // TextWatcher methods
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    /**
     * Only the focused field is sent to the view model, but validateForm runs on every change. For
     * example, after onClick moves focus to accountTypeLayout, setting the account type text
     * matches no branch and only re-validates the form.
     */
    override fun afterTextChanged(editable: Editable?) {
        val viewmodel = viewModel
        if (accountNumberInput.hasFocus()) {
            viewmodel?.onAccountNumberChanged(
                accountNumberInput.text?.toString(),
                accountNumberInput.hasFocus()
            )

        } else if (ifscInput.hasFocus()) {
            viewmodel?.onIfscChanged(ifscInput.text.toString())

        } else if (accountHolderInput.hasFocus()) {
            viewmodel?.onHolderChanged(accountHolderInput.text?.toString())

        }

        // Runs even without a focused field, so changes made in code also refresh submitEnabled.
        viewmodel?.validateForm()
    }

    /**
     * Handles click events for the views of this screen.
     * This listener is shared across multiple views.
     *
     * @param view The View that was clicked.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == AppResources.ViewIds.et_account_type) {
            // Moving focus to the layout takes it away from the text inputs, so their focus-loss
            // handling runs before the sheet opens.
            accountTypeLayout.requestFocus()
            viewModel?.focusState?.value = false
            // Emitting the layout id makes the observer call showAccountTypeSheet.
            viewModel?.accountTypeSheet?.value = AppResources.LayoutIds.account_type_bottom_sheet_layout
        } else if (id == AppResources.ViewIds.et_verification_mode) {
            verificationModeLayout.requestFocus()
            viewModel?.focusState?.value = false
            viewModel?.verificationModeUpdate?.value =
                AppResources.LayoutIds.mode_of_verification_type_bottom_sheet_layout
        } else if (id == AppResources.ViewIds.btnPay) {
            // Without a connection, no submission is made. The snackbar is shown and a network
            // receiver is registered on the application context.
            if (ViewUtils.isInternetAvailable(context)) {
                ViewUtils.dismissSnackBar()
                val holderName = accountHolderInput.getText()
                    .toString()
                val accountNumber = accountNumberInput.getText()
                    .toString()
                val IFSC = ifscInput.getText()
                    .toString()
                // accountType can still be null here if no option was chosen.
                viewModel?.submitDetails(holderName, accountNumber, IFSC, accountType)
            } else {
                context?.applicationContext?.let { NetworkManager.registerReceiver(it) }
                ViewUtils.showSnackBar(
                    resources.getString(AppResources.StringIds.payu_no_internet_connection),
                    AppResources.DrawableIds.payu_no_internet,
                    activity
                )
            }
        } else if(id == AppResources.ViewIds.tvRemoveOfferButton){
            // Removing the offer goes through the shared view model, which may cause
            // showOfferFilter to emit again.
            sharedViewModel?.showChangeOfferView(false)
        }

    }

    /**
     * Re-read on every access, so it reflects the current SDK config and is null when apiLayer or
     * config is missing.
     */
    private val primaryColor: String?
        get() {
            return SdkUiInitializer.apiLayer?.config?.primaryColor
        }

    private fun updateOfferSection(show: Boolean?) {
        if (show == true) {
            changeOfferLayout?.visibility = View.VISIBLE
            // Offers are counted by distinct offerKey, and entries with a null key are skipped.
            // For example, keys A, A and B give offerCount 2, which shows the "applied" text with
            // "2" and hides the discount line.
            val uniqueOfferKeys = HashSet<String>()
            InternalConfig.selectedOfferInfo?.offerMap?.values?.forEach { offerInfo ->
                offerInfo.offerKey?.let { key ->
                    uniqueOfferKeys.add(key)
                }
            }

            val offerCount = uniqueOfferKeys.size

            if (offerCount > 1) {
                offerTitle?.text =
                    requireContext().getString(AppResources.StringIds.payu_offer_applied_text, offerCount.toString())
                offerDiscount?.visibility = View.GONE
            } else if(offerCount == 1) {
                val offerInfo = InternalConfig.selectedOfferInfo?.offerMap
                // With exactly one distinct key, the title and description come from the first
                // entry in the map's iteration order.
                val firstKey = offerInfo?.keys?.first()
                offerTitle?.text = offerInfo?.get(firstKey)?.title
                offerDiscount?.visibility = View.VISIBLE
                val discountText = offerInfo?.get(firstKey)?.description
                offerDiscount?.text = discountText
            } else{
                // When no offer has a key, the whole offer section is hidden even though show was
                // true.
                changeOfferLayout?.visibility = View.GONE
            }

            // The details line is shown only for SKU offers; a null flag counts as false.
            val showOfferDetails = InternalConfig.selectedOfferInfo?.isSkuOffer ?: false
            if (showOfferDetails){
                offerDetails?.visibility = View.VISIBLE
            } else{
                offerDetails?.visibility = View.GONE
            }
        } else {
            changeOfferLayout?.visibility = View.GONE
        }
    }

    private fun showTpvAccounts(show: Boolean?){
        // Only true shows the tiles; false or null leaves any existing tiles visible.
        if (show == true){
            // A null tile list becomes an empty one, so the adapter always receives a list.
            val list: ArrayList<TilesData> = sharedViewModel?.getUserAccountTiles()?: arrayListOf()
            tpvAccountOptionsLayout?.visibility = View.VISIBLE
            tpvInfoText?.visibility = View.VISIBLE
            tpvInfoText?.text = requireContext().getString(AppResources.StringIds.payu_tpv_info_summary)
            recommendedOptionsList?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // A new adapter and layout manager are set on every true emission, replacing the
            // previous ones.
            val adapter = HorizontalTilesAdapter(list)
            recommendedOptionsList?.adapter = adapter
        }
    }
}
