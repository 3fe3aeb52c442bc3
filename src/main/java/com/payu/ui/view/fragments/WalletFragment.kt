/*
 * Drives a wallet payment screen with a phone or text input and a verify step, a pay button, an
 * offer summary, consent text and an optional save switch. Two view models work together here: a
 * PaymentVerifyViewModel owned by this fragment, and a CheckoutViewModel shared through the host
 * activity. onCreate reads the PaymentModel from the arguments. onCreateView binds the views,
 * recalculates the amount on the shared model, builds the fragment model from that PaymentModel
 * and then calls observeViewModels, after which almost every UI change arrives through LiveData
 * callbacks. User actions go back to the view models, and offer state is read from the global
 * InternalConfig.selectedOfferInfo.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentModel
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.HorizontalAdapter
import com.payu.ui.model.adapters.HorizontalTilesAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.Event
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.recalculateAmount
import `in`.pelravex.mobileriskmanager.ErrorDialog
import `in`.pelravex.mobileriskmanager.SdkViewModelFactory
import `in`.pelravex.mobileriskmanager.PaymentVerifyViewModel
import `in`.pelravex.mobileriskmanager.PhoneTextWatcher
import `in`.pelravex.mobileriskmanager.R
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Serves as the click listener for four views and the focus listener for the phone field, so both
 * handlers switch on the view id.
 */
class WalletFragment : Fragment(),View.OnClickListener,View.OnFocusChangeListener {

    /**
     * Created in onCreateView only while the activity is neither finishing nor destroyed. If it
     * stays null, every walletViewModel?. call in this class does nothing and none of its
     * observers are registered.
     */
    private var walletViewModel: PaymentVerifyViewModel? = null
    /**
     * Null when there are no arguments or the key is absent. It feeds the view model factory, the
     * amount recalculation and the header text.
     */
    private var paymentModel:PaymentModel? = null
    /**
     * Scoped to the activity, so it is the same instance that other fragments of that activity
     * obtain.
     */
    private var sharedViewModel: CheckoutViewModel? = null

    private var walletNameText:TextView?=null
    private var phoneLabelText:TextView?=null
    private var verifyNumberText:TextView?=null
    private var verifiedText:TextView?=null
    private var offerAppliedView:TextView?=null
    private var footerWalletNameText:TextView?=null
    private var payButton:Button?=null
    private var walletFooterLayout:LinearLayout?=null
    private var walletIcon:ImageView?=null
    private var verifyProgress: ProgressBar?=null
    private var verifiedIcon:ImageView?=null
    private var phoneNumberLayout:View?=null
    private var phoneInput:EditText?=null
    private var siSummaryTitleText:TextView?=null
    private var siSummaryLayout:ConstraintLayout?=null
    private var offerTitleText:TextView?=null
    private var offerDetailsText:TextView?=null
    private var removeOfferButton:TextView?=null
    private var changeOfferLayout:ConstraintLayout?=null
    private var offerDiscountText:TextView?=null
    private var gpayMessageLayout:RelativeLayout?=null
    private var saveCardLayout:RelativeLayout?=null
    private var saveCardCheckBox:CheckBox?=null
    private var tpvAccountsLayout: ConstraintLayout? = null
    private var tpvInfoText: TextView? = null
    private var recommendedLayout: ConstraintLayout? = null
    private var recommendedList: RecyclerView? = null
    private var consentText: TextView? = null
    private var horizontalList: RecyclerView? = null
    /**
     * Links startIntentSenderForResult in requestCredentialHint to the check in onActivityResult,
     * so both places must use this value.
     */
    private val hintRequestCode = 1000

    private var inputText: String=""
    /**
     * Replaced in onCreateView by the view model's optionTags, which the first HorizontalAdapter
     * displays.
     */
    private var optionTags = ArrayList<String>()

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one used when the arguments Bundle is built; if it does not,
            // paymentModel stays null.
            paymentModel = it.getParcelable("paymentModel")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)

        walletNameText = view.findViewById(R.id.tvWalletName)
        phoneLabelText = view.findViewById(R.id.tvPhoneNumberLabel)
        verifyNumberText = view.findViewById(R.id.tvVerifyNumber)
        verifiedText=view.findViewById(R.id.tvVerifiedText)
        offerAppliedView=view.findViewById(R.id.tvOfferAppliedView)
        footerWalletNameText=view.findViewById(R.id.tvFooterWalletName)
        payButton=view.findViewById(R.id.btnPay)
        walletFooterLayout=view.findViewById(R.id.llWalletFooter)
        walletIcon=view.findViewById(R.id.ivWallet)
        val saveWalletSwitch = view.findViewById<SwitchCompat>(R.id.switchSaveWallet)
        verifyProgress=view.findViewById<ProgressBar>(R.id.pbVerify)
        verifiedIcon=view.findViewById(R.id.ivVerified)
        phoneNumberLayout=view.findViewById(R.id.rlPhoneNumber)
        phoneInput=view.findViewById<EditText>(R.id.etPhone)
        siSummaryTitleText=view.findViewById<TextView>(R.id.tv_si_summary_title)
        siSummaryLayout=view.findViewById<ConstraintLayout>(R.id.tv_si_summary_title_layout)
        offerTitleText=view.findViewById<TextView>(R.id.tvOfferTitle)
        offerDetailsText=view.findViewById<TextView>(R.id.tvOfferDetails)
        removeOfferButton=view.findViewById<TextView>(R.id.tvRemoveOfferButton)
        changeOfferLayout=view.findViewById<ConstraintLayout>(R.id.changeOfferOption)
        offerDiscountText=view.findViewById(R.id.tvOfferDisc)
        saveCardLayout=view.findViewById(R.id.rlSwitchSaveCard)
        saveCardCheckBox=view.findViewById(R.id.switchSaveCard)
        // Clicks on the remove-offer, offer-details, verify and pay views all go to onClick, and
        // focus changes on the phone field go to onFocusChange.
        removeOfferButton?.setOnClickListener(this)
        offerDetailsText?.setOnClickListener(this)
        phoneInput?.onFocusChangeListener=this
        verifyNumberText?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        gpayMessageLayout=view.findViewById<RelativeLayout>(R.id.rlGpayMessage)
        tpvAccountsLayout = view.findViewById(R.id.tpvAccountOptions)
        tpvInfoText = view.findViewById(R.id.tvTpvInfo)
        recommendedLayout =
            view.findViewById<ConstraintLayout>(R.id.recommendedOption)
        recommendedList =
            recommendedLayout?.findViewById<RecyclerView>(R.id.rvrecommendedoptions)

        // Pay button colours come from the configured primary and base text colours, and a colour
        // resource is passed as the fallback.
        ViewUtils.updateBackgroundColor(requireContext(),payButton,SdkUiInitializer.apiLayer?.config?.primaryColor,R.color.one_payu_colorPrimary)
        ViewUtils.updateButtonTextColor(payButton,SdkUiInitializer.apiLayer?.config?.baseTextColor)
        // The watcher is given this fragment, and changes reach the view model through
        // onPhoneTextChanged. Edits made before walletViewModel is assigned further down are
        // dropped by its null check.
        phoneInput?.addTextChangedListener(
            PhoneTextWatcher(
                this
            )
        )
        consentText = view.findViewById(R.id.tv_consent_text)

        // A detached fragment has no activity, so this throws Exception("Invalid Activity")
        // instead of continuing without the shared model.
        sharedViewModel =  activity?.let{
            ViewModelProvider(it).get(CheckoutViewModel::class.java)
        }?:kotlin.run{
            throw Exception("Invalid Activity")
        }
        // When a selected offer carries totalDiscountedAmount, the amount is recalculated from it
        // with resetAll = true. Otherwise only the additional charge and the GST percentage of the
        // payment option are applied.
        InternalConfig.selectedOfferInfo?.totalDiscountedAmount?.let {
            sharedViewModel!!.recalculateAmount(it,paymentModel?.paymentOption?.additionalCharge, gstPct = paymentModel?.paymentOption?.gstPercentageValue,resetAll = true)
        } ?:run{
            sharedViewModel!!.recalculateAmount(additionalCharge = paymentModel?.paymentOption?.additionalCharge, gstPct = paymentModel?.paymentOption?.gstPercentageValue)
        }
        // Hands the PaymentModel to SdkViewModelFactory. The map is left empty when paymentModel
        // is null.
        val map =  HashMap<String,Any?>()
        paymentModel?.let{
            map["paymentModel"] = it
        }

        if(!requireActivity().isFinishing && !requireActivity().isDestroyed){
            walletViewModel = ViewModelProvider(this,SdkViewModelFactory(requireActivity().application,map))[PaymentVerifyViewModel::class.java]
        }
        sharedViewModel?.let {
            // The header is "L3 " followed by the payment type; a null paymentModel gives "L3
            // null" through string templating.
            it.setHeaderText("L3 ${paymentModel?.paymentOption?.paymentType}")
        }
        // The view model is told about the focus directly, and before observeViewModels. Any
        // LiveData values it sets are then delivered as soon as the observers attach, because
        // LiveData replays its latest value.
        phoneInput?.requestFocus()
        walletViewModel?.onPhoneFocusChanged(true)
        observeViewModels()

        // The list is built only when the view model exists. It starts GONE and becomes visible
        // when optionListVisibility emits true.
        walletViewModel?.let {
            optionTags = it.optionTags
            horizontalList = view.findViewById(R.id.list)
            val horizontalLayoutManager = LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false)
            horizontalList?.layoutManager = horizontalLayoutManager
            horizontalList?.adapter = HorizontalAdapter(optionTags, HorizontalItemSelectListener(it))
            horizontalList?.visibility = View.GONE
        }


        return view
    }

    /**
     * Used by both verify and pay when there is no connection: it registers the network receiver
     * on the application context, then shows the offline snack bar.
     */
    fun showNoInternetMessage() {
        NetworkManager.registerReceiver(requireContext().applicationContext)
        ViewUtils.showSnackBar(
            requireContext().resources.getString(R.string.payu_no_internet_connection),
            R.drawable.payu_no_internet,
            requireActivity()
        )
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tvVerifyNumber->{
                // Asks the container for focus, so the phone field can lose focus and report that
                // through onFocusChange before verification starts.
                phoneNumberLayout?.requestFocus()
                if(ViewUtils.isInternetAvailable(requireContext())){
                    ViewUtils.dismissSnackBar()
                    // Sends the raw field text. If phoneInput is null, toString on the null text
                    // gives the string "null".
                    walletViewModel?.verifyPhoneNumber(phoneInput?.text.toString())
                }else{
                    showNoInternetMessage()
                }
            }
            R.id.btnPay->{
                if(ViewUtils.isInternetAvailable(requireContext())) {
                    ViewUtils.dismissSnackBar()
                    walletViewModel?.let {
                        val paymentOption = it.paymentOption
                        // The analytics event needs a payment option and a live activity, but
                        // makePayment below runs whether or not it was logged.
                        if(paymentOption != null && activity != null && !requireActivity().isFinishing){
                            AnalyticsUtils.logMakePaymentEvent(
                                requireActivity().applicationContext,
                                paymentOption,
                                "L3 ${paymentOption.paymentType}", "New VPA"
                            )
                        }
                    }
                    // The save flag falls back to false when the checkbox is missing. A visible
                    // checkbox starts checked or unchecked according to the rule at the end of
                    // observeViewModels.
                    walletViewModel?.makePayment(phoneInput?.text.toString(),saveCardCheckBox?.isChecked?:false)
                    // Disabling the tapped button means a second tap cannot start another payment
                    // until payButtonEnabled emits true and updatePayButtonState enables it again.
                    v?.isEnabled = false
                }else{
                    showNoInternetMessage()
                }
            }
            R.id.tvRemoveOfferButton->{
                // The change-offer view is hidden only when
                // MultipleClickHandler.isSafeOnClickListener() returns true; otherwise the tap is
                // ignored.
                if(MultipleClickHandler.isSafeOnClickListener()){
                    sharedViewModel?.showChangeOfferView(false)
                }
            }
            R.id.tvOfferDetails->{
                sharedViewModel?.showSkuDetails(true)

            }
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so all of them are removed when the view is
     * destroyed and registered again on the next onCreateView. Observers for the fragment model
     * are attached only if walletViewModel exists.
     */
    fun observeViewModels() {
        walletViewModel?.phoneInputText?.observe(viewLifecycleOwner,::setPhoneInputText)
        walletViewModel?.walletName?.observe(viewLifecycleOwner,::setWalletNameText)
        walletViewModel?.footerWalletName?.observe(viewLifecycleOwner,::setFooterWalletName)
        walletViewModel?.phoneLabel?.observe(viewLifecycleOwner,::setPhoneLabelText)
        walletViewModel?.walletFooterVisibility?.observe(viewLifecycleOwner,::toggleWalletFooter)
        walletViewModel?.walletImage?.observe(viewLifecycleOwner,::setWalletImage)
        walletViewModel?.phoneInputType?.observe(viewLifecycleOwner,::setPhoneInputType)
        walletViewModel?.paymentOptionSelected?.observe(viewLifecycleOwner,::onPaymentOptionSelected)
        walletViewModel?.payButtonEnabled?.observe(viewLifecycleOwner,::updatePayButtonState)
        walletViewModel?.verifyButtonEnabled?.observe(viewLifecycleOwner,::setVerifyButtonState)
        walletViewModel?.verifyProgressVisibility?.observe(viewLifecycleOwner,::setProgressVisibility)
        walletViewModel?.verifiedIconVisibility?.observe(viewLifecycleOwner,::setVerifiedIconVisibility)
        walletViewModel?.verifyButtonVisibility?.observe(viewLifecycleOwner,::setVerifyButtonVisibility)
        walletViewModel?.phoneStrokeColor?.observe(viewLifecycleOwner,::applyStrokeColor)
        walletViewModel?.requestPhoneHint?.observe(viewLifecycleOwner,::requestHintIfNeeded)
        walletViewModel?.verifiedText?.observe(viewLifecycleOwner,::setVerifiedText)
        walletViewModel?.verifiedTextColor?.observe(viewLifecycleOwner,::setVerifiedTextColor)
        walletViewModel?.hideKeyboard?.observe(viewLifecycleOwner,::toggleSoftKeyboard)
        walletViewModel?.verifiedTextVisibility?.observe(viewLifecycleOwner,::setVerifiedTextVisibility)
        walletViewModel?.gpayMessageVisibility?.observe(viewLifecycleOwner,::setGpayMessageVisibility)
        walletViewModel?.phoneTextWithCursor?.observe(viewLifecycleOwner,::setPhoneText)
        walletViewModel?.phoneMaxLength?.observe(viewLifecycleOwner,::setPhoneMaxLength)
        walletViewModel?.consentVisibility?.observe(viewLifecycleOwner,::setConsentVisibility)
        walletViewModel?.consentText?.observe(viewLifecycleOwner,::setConsentText)
        walletViewModel?.consentTextColor?.observe(viewLifecycleOwner,::setConsentTextColor)
        walletViewModel?.siSummaryTitle?.observe(viewLifecycleOwner,::setSiSummaryTitle)
        walletViewModel?.shakeVerifiedText?.observe(viewLifecycleOwner,::shakeVerifiedText)
        walletViewModel?.optionListVisibility?.observe(viewLifecycleOwner,::setupOffersList)
        walletViewModel?.phoneCursorPosition?.observe(viewLifecycleOwner,::setPhoneCursorPosition)
        sharedViewModel?.showOfferFilter?.observe(viewLifecycleOwner,::updateOffersUi)
        sharedViewModel?.paymentOptionSelected?.observe(viewLifecycleOwner,::updateOfferAppliedVisibility)
        walletViewModel?.paymentOptionError?.observe(viewLifecycleOwner,::showPaymentOptionError)
        walletViewModel?.changeOfferEvent?.observe(viewLifecycleOwner, ::showChangeOfferView)
        walletViewModel?.errorDialogEvent?.observe(viewLifecycleOwner, ::showHintPicker)
        walletViewModel?.offerFailureEvent?.observe(viewLifecycleOwner, ::showOfferFailure)
        sharedViewModel?.hasUserAccounts?.observe(viewLifecycleOwner, ::showTpvAccounts)

        // The save option is shown and pre-checked only when both quick pay flags are on and the
        // transaction is not SI. Otherwise it is hidden and unchecked, so makePayment receives
        // false.
        if (InternalConfig.isQuickPayEnabled && InternalConfig.isQuickPayBottomSheetEnabled && !Utils.isSiTxn){
            saveCardLayout?.visibility = View.VISIBLE
            saveCardCheckBox?.isChecked = true
        }
        else {
            saveCardLayout?.visibility = View.GONE
            saveCardCheckBox?.isChecked = false

        }
    }

    /**
     * A true value sets the global isPaymentOptionSelected, tells the shared model which option
     * was chosen and pushes the current phone text. A false value is ignored.
     */
    private fun onPaymentOptionSelected(boolean:Boolean){
        if(boolean) {
            InternalConfig.isPaymentOptionSelected = true
            sharedViewModel?.onPaymentOptionSelected(walletViewModel?.paymentOption)
            walletViewModel?.updatePhoneNumber(phoneInput?.text.toString())
        }
    }

    /**
     * Shows the same message for any emitted value, as long as the activity exists and is neither
     * destroyed nor finishing.
     */
    private fun showPaymentOptionError(event: Boolean){
        if (activity != null && !activity!!.isDestroyed && activity != null && !activity!!.isFinishing) {
            ViewUtils.showSnackBar(this.getString(R.string.payu_payment_option_error_message), R.drawable.payu_emi, activity)
        }
    }

    /**
     * Shows the TPV account tiles.
     */
    private fun showTpvAccounts(visible: Boolean) {
        // Only a true value acts. A false value leaves the layout's visibility as it was. With no
        // shared model the tile list is empty.
        if (visible) {
            val accountTiles: ArrayList<TilesData> = sharedViewModel?.getUserAccountTiles() ?: ArrayList()
            tpvAccountsLayout?.visibility = View.VISIBLE
            tpvInfoText?.text =  requireContext().getString(R.string.payu_tpv_info_summary)
            recommendedList?.layoutManager =
                LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )
            recommendedList?.adapter = HorizontalTilesAdapter(accountTiles)
        }
    }

    /**
     * Disabling also hides offerAppliedView, but enabling does not show it again;
     * updateOfferAppliedVisibility decides that.
     */
    private fun updatePayButtonState(boolean: Boolean){
        if(boolean){
            ViewUtils.enableView(payButton)

        }else{
            ViewUtils.disableView(payButton)
            offerAppliedView?.visibility=View.GONE

        }
    }

    private fun toggleWalletFooter(boolean:Boolean){
        walletFooterLayout?.visibility= if(boolean){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    private fun setWalletImage(imageDetails: ImageDetails){
        ImageViewUtils.setImage(walletIcon,imageDetails)
    }

    private fun setVerifyButtonVisibility(boolean:Boolean){
        verifyNumberText?.visibility=if(boolean){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * The enabled state uses the configured primary colour with a resource fallback, and the
     * disabled state uses a fixed grey resource.
     */
    private fun setVerifyButtonState(boolean:Boolean){
        if(boolean){
            verifyNumberText?.isEnabled=true
            ViewUtils.updateTextColor(requireContext(),verifyNumberText,SdkUiInitializer.apiLayer?.config?.primaryColor,R.color.one_payu_colorPrimary)
        }else{
            verifyNumberText?.isEnabled=false
            verifyNumberText?.setTextColor(ContextCompat.getColor(requireContext(),R.color.payu_color_8f9dbd))

        }
    }

    private fun setProgressVisibility(boolean:Boolean){
        if(boolean){
            verifyProgress?.visibility=View.VISIBLE
            // The progress bar is tinted only when primaryColor is non-empty; otherwise it keeps
            // the layout's colour.
            if(!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()) {
                ViewUtils.changeProgressBarColor(
                    verifyProgress,
                    SdkUiInitializer.apiLayer?.config?.primaryColor
                )
            }
        }else{
            verifyProgress?.visibility=View.GONE
        }
    }

    private fun setVerifiedIconVisibility(boolean:Boolean){
        verifiedIcon?.visibility= if(boolean){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * Opens the phone number hint picker.
     */
    fun requestCredentialHint(){
        // Runs only when the view model exists, its isHintRequested flag is false and the fragment
        // has a context.
        if (walletViewModel != null && !walletViewModel!!.isHintRequested) {
            if (context != null) {
                // The hint request asks Play services for phone number identifiers, and the picker
                // comes from the credentials client as an IntentSender.
                val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
                val credentialsOptions = CredentialsOptions.Builder().forceEnableSaveDialog().build()
                val mCredentialsClient = Credentials.getClient(context!!, credentialsOptions)
                val intent = mCredentialsClient.getHintPickerIntent(hintRequest)
                try {
                    // The result comes back through onActivityResult with hintRequestCode.
                    startIntentSenderForResult(intent.intentSender, hintRequestCode, null, 0, 0, 0, null)
                    walletViewModel?.isHintRequested = false
                } catch (e: IntentSender.SendIntentException) {
                    // If sending fails, only the stack trace is printed and no picker appears.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes are left to the super call.
        if (requestCode == hintRequestCode) {
            // Cleared on every hint result, whether the user picked a number or not.
            walletViewModel?.isHintRequested=false
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The credential id holds the chosen phone number. A null credential or an empty
                // id is ignored.
                val credential = data.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                if (credential != null && credential.id.isNotEmpty()) {
                    walletViewModel?.onPhoneHintSelected(credential.id)
                }
            } else if(walletViewModel!=null) {
                walletViewModel?.isHintPending = false
                walletViewModel?.hideKeyboard?.value = false
            }
        }
    }

    /**
     * A String value selects the configured primary colour, with a resource fallback. Any other
     * value is cast to Int, so a value of another type throws ClassCastException.
     */
    private fun applyStrokeColor(any:Any?){
        if(any is String){
            ViewUtils.updateStrokeColor(requireActivity(),phoneNumberLayout,SdkUiInitializer.apiLayer?.config?.primaryColor,R.color.one_payu_colorPrimary)
        }else{
            ViewUtils.updateStrokeColor(requireContext(),phoneNumberLayout,any as Int)
        }
    }

    private fun setWalletNameText(string:String){
        walletNameText?.text=string
    }

    /**
     * A true value opens the picker through requestCredentialHint, which still checks
     * isHintRequested. A false value does nothing.
     */
    private fun requestHintIfNeeded(int:Boolean){
        if(int){
            requestCredentialHint()
        }
    }

    private fun setVerifiedText(string:String){
        verifiedText?.text=string
    }

    /**
     * The Int is a colour resource id resolved through ContextCompat.getColor, not a ready colour
     * value.
     */
    private fun setVerifiedTextColor(int:Int){
        verifiedText?.setTextColor(ContextCompat.getColor(requireContext(),int))
    }

    /**
     * A true value hides the keyboard using the phone field's window token, and a false value
     * shows it.
     */
    private fun toggleSoftKeyboard(boolean:Boolean){
        if(boolean){
            ViewUtils.hideSoftKeyboardFromToken(requireActivity(),phoneInput)
        }else{
            ViewUtils.showSoftKeyboard(requireActivity())
        }
    }

    private fun setPhoneLabelText(string:String){
        phoneLabelText?.text=string
    }

    private fun setVerifiedTextVisibility(boolean:Boolean){
        verifiedText?.visibility= if(boolean){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    private fun setPhoneMaxLength(int:Int){
        // Replaces the whole filter array, so any filter set earlier on the field is dropped; with
        // 10, input stops at 10 characters.
        phoneInput?.filters = arrayOf(InputFilter.LengthFilter(int))
    }

    private fun setFooterWalletName(string:String){
        footerWalletNameText?.text=string
    }

    private fun setGpayMessageVisibility(boolean:Boolean){
        gpayMessageLayout?.visibility=if(boolean){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * Unlike setPhoneText, this leaves the cursor wherever setText puts it. Both calls fire the
     * PhoneTextWatcher, so the new text comes back to the view model through onInputChanged.
     */
    private fun setPhoneInputText(string: String){
        phoneInput?.setText(string)
    }

    private fun setPhoneText(string:String){
        phoneInput?.setText(string)
        // Puts the cursor after the last character; for "98765" the selection becomes 5.
        phoneInput?.setSelection(string.length)
    }

    private fun setPhoneInputType(int: Int){
        // The Int is applied as the field's InputType flags.
        phoneInput?.inputType = int
    }

    /**
     * Consent visibility is set both here and in setConsentText, so whichever observer emits last
     * decides it.
     */
    private fun setConsentVisibility(visible: Boolean) {
        if (visible) consentText?.visibility = View.VISIBLE
        else consentText?.visibility = View.GONE
    }

    private fun setConsentText(text: String?) {
        when {
            // Both null and "" hide the consent text instead of showing an empty line.
            text.isNullOrEmpty() -> consentText?.visibility = View.GONE
            else -> {
                consentText?.visibility = View.VISIBLE
                consentText?.text = text
            }
        }
    }

    private fun setConsentTextColor(color: Int) {
        consentText?.setTextColor(ContextCompat.getColor(requireContext(),color))
    }

    private fun setSiSummaryTitle(text: String?) {
        // Only non-empty text shows the layout. Null or empty text leaves it unchanged, because
        // nothing here hides it.
        if (text?.length?:0 > 0) {
            siSummaryLayout?.visibility=View.VISIBLE
            siSummaryTitleText?.text = text
        }
    }

    private fun shakeVerifiedText(boolean: Boolean) {
        if (boolean) {
            ViewUtils.shakeAnimationInView(verifiedText)
        }
    }

    /**
     * Shows or hides the horizontal option list.
     */
    private fun setupOffersList(boolean: Boolean){
        if(boolean) {
            horizontalList?.let {
                // A new adapter is built on every true value, from updatedOptionTags. The !! holds
                // because this observer is registered only when walletViewModel is non-null.
                it.adapter = HorizontalAdapter(walletViewModel!!.updatedOptionTags) { option ->
                    walletViewModel?.onOptionSelected(option)
                }
            }
            horizontalList?.visibility = View.VISIBLE
        }else{
            horizontalList?.visibility=View.GONE
        }
    }

    /**
     * A function object that forwards each picked tag to onOptionSelected. It behaves the same as
     * the lambda adapter in setupOffersList.
     */
    class HorizontalItemSelectListener(private val walletViewModel:PaymentVerifyViewModel): (String) -> Unit {
        override fun invoke(p1: String) {
            walletViewModel.onOptionSelected(p1)
        }
    }

    private fun setPhoneCursorPosition(int:Int){
        // Negative positions such as -1 are ignored, so the cursor stays where it is.
        if(int>=0) {
            phoneInput?.setSelection(int)
        }
    }

    /**
     * Counts distinct offerKey values across the offerMap entries and skips null keys. For
     * example, two entries sharing one key give size 1, and the single-offer branch is taken.
     */
    private fun updateOffersUi(boolean: Boolean) {
        if (boolean) {
            changeOfferLayout?.visibility = View.VISIBLE
            val allOffers = HashSet<String>()
            InternalConfig.selectedOfferInfo?.offerMap?.values?.forEach {
                it.offerKey?.let { offerKey ->
                    allOffers.add(offerKey)
                }
            }
            when(allOffers.size){

                1-> {
                    // Takes the first map key and shows that entry's title and description. With
                    // one distinct key spread over several entries, only the first entry is shown.
                    val offerInfo = InternalConfig.selectedOfferInfo?.offerMap?.keys?.first()
                    offerTitleText?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(offerInfo)?.title
                    offerDiscountText?.visibility = View.VISIBLE
                    offerDiscountText?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(offerInfo)?.description
                }
                0 -> {
                    changeOfferLayout?.visibility = View.GONE
                }
                else -> {
                    // With two or more distinct keys the count is formatted into the title, for
                    // example "3", and the discount line is hidden.
                    offerTitleText?.text =
                        requireContext().getString(R.string.payu_offer_applied_text, allOffers.size.toString())
                    offerDiscountText?.visibility = View.GONE
                }

               }
            // The details link is shown only for SKU offers.
            if(InternalConfig.selectedOfferInfo!=null && InternalConfig.selectedOfferInfo?.isSkuOffer == true){
                offerDetailsText?.visibility=View.VISIBLE
            }
            else{
                offerDetailsText?.visibility=View.GONE
            }
            // For an offer that is not auto-applied and not yet validated, after a payment option
            // has been selected, the selection and the phone text are sent again. This repeats
            // onPaymentOptionSelected without changing the global flag.
            if(InternalConfig.selectedOfferInfo!=null && InternalConfig.selectedOfferInfo?.isAutoApply == false){
                if(InternalConfig.selectedOfferInfo?.isValidated == false && InternalConfig.isPaymentOptionSelected){
                    sharedViewModel?.onPaymentOptionSelected(walletViewModel?.paymentOption)
                    walletViewModel?.updatePhoneNumber(phoneInput?.text.toString())
                }
            }
        } else {
            changeOfferLayout?.visibility = View.GONE
        }
    }

    /**
     * Shown only when the shared selection is true, an offer is selected, the offer is valid or
     * auto-applied, and isPaymentOptionSelected is set; every other path hides it.
     */
    private fun updateOfferAppliedVisibility(boolean: Boolean){
        if (boolean) {
            Utils.getValueFromPaymentOption(keyName = "bankCode", paymentOption = paymentModel?.paymentOption?.otherParams as? HashMap<String, Any?>).toString()
            if (Utils.isOfferSelected()) {
                if (InternalConfig.selectedOfferInfo?.isValid == true || InternalConfig.selectedOfferInfo?.isAutoApply == true) {
                    if (InternalConfig.isPaymentOptionSelected) {
                        offerAppliedView?.visibility = View.VISIBLE
                    } else {
                        offerAppliedView?.visibility = View.GONE
                    }
                } else {
                    offerAppliedView?.visibility = View.GONE
                }
            } else {
                offerAppliedView?.visibility = View.GONE
            }
        } else offerAppliedView?.visibility = View.GONE
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when(v?.id){
            // Only etPhone has this listener, so this branch is the only one that can be taken.
            R.id.etPhone->{
                walletViewModel?.onPhoneFocusChanged(hasFocus)
            }
        }
    }

    private fun showChangeOfferView(boolean: Event<Boolean>) {
        // The Event hands out its content once. An event that was already handled gives false,
        // which calls showChangeOfferView(false, false).
        sharedViewModel?.showChangeOfferView(boolean.contentIfNotHandled ?: false, false)
    }

    private fun showOfferFailure(boolean: Pair<Event<Boolean>, String?>){
        // Acts only the first time the Event is read; repeat deliveries do nothing.
        if(boolean.first.contentIfNotHandled != null) {
            // The failure reason is read before selectedOfferInfo is cleared, because clearing it
            // loses the reason. A fixed string is used when the reason is null.
            val failureReason = InternalConfig.selectedOfferInfo?.failureReason
            // Clearing the global offer affects every later reader, such as updateOffersUi and
            // updateOfferAppliedVisibility.
            InternalConfig.selectedOfferInfo = null
            ViewUtils.showSnackBar(
                failureReason ?: requireContext().getString(R.string.payu_offer_not_applicable_on_this),
                R.drawable.verification,
                requireActivity(),
                R.color.payu_color_FCE9E9
            )
        }
    }

    /** Each change of the phone/VPA field (from PhoneTextWatcher) goes to the view model. */
    fun onPhoneTextChanged(text: String) {
        walletViewModel?.onInputChanged(text)
    }

    private fun showHintPicker(boolean: Event<Boolean?>){
        // Shows an ErrorDialog only when the unhandled content is true. Null, false or already
        // handled events do nothing.
        if(boolean.contentIfNotHandled==true) {
            ErrorDialog(requireContext()).show()
        }
    }

}
