/*
 * Shows a rounded bottom sheet where the user confirms a phone number or UPI id and then proceeds
 * to pay, with optional offer, save-card and reward-consent controls. The nested Builder collects
 * settings through chained setters, and build() creates the sheet and registers the Builder as its
 * listener. When the sheet inflates, getInflatedView binds every view into the Builder's lateinit
 * fields and picks one of three starting states: an info message, a verified UPI id, or a verified
 * phone number (which falls back to the entry form). Verification and offer checks are handed to
 * external listeners, which report back through onResult and onValidateResultListener. The
 * loadingState LiveData is the shared switch that enables or disables the proceed button.
 */
package `in`.pelravex.mobileriskmanager

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.BottomSheetType
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.BottomSheetVerificationListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.VerificationResultListener
import com.payu.ui.model.models.VerificationResult
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import java.util.regex.Pattern

/**
 * Pairs a ready sheet with the fragment manager and tag it is shown under; the Builder finds the
 * same fragment by this tag for snackbars and its lifecycle owner.
 */
class BottomSheetLauncher(
    val fragmentManager: FragmentManager,
    val tag: String,
    val sheet: RoundedCornerBottomSheet
) {

    /**
     * To launch Bottom Sheet
     */
    fun show() {
        sheet.show(fragmentManager, tag)
    }

    /**
     * Acts as both the configuration holder and the sheet's callback target, so every listener
     * interface it implements reads and writes the same fields.
     */
    class Builder(
        val fragmentManager: FragmentManager,
        val tag: String
    ) : RoundedCornerBottomSheet.OnBottomSheetListener, View.OnFocusChangeListener,
        VerificationResultListener, BottomSheetValidateResultListener {
        var title: String? = null
        var hint: String? = null
        /**
         * All lateinit view fields are assigned only in getInflatedView; calling showPhoneEntry,
         * showVerifiedPhone or showUpiVerified before the sheet inflates throws
         * UninitializedPropertyAccessException.
         */
        lateinit var numberLabel: TextView
        lateinit var verifyButton: TextView
        lateinit var phoneAndUpiText: TextView
        lateinit var greenTickView: View
        lateinit var progressBar: ProgressBar
        lateinit var toolTipView: ImageView
        lateinit var errorPhoneView: TextView
        lateinit var phoneAndUpiView: ConstraintLayout
        lateinit var phoneAndUpiEditView: ConstraintLayout
        lateinit var upiSuccessView: ConstraintLayout
        lateinit var bnplImage: ImageView
        /**
         * bankImageUrl, imageParam and imageDrawable are all applied if set: the drawable is set
         * directly, while the two fetched images are set when their callbacks fire, so whichever
         * lands last is shown.
         */
        var bankImageUrl: String? = null
        var imageParam: ImageParam? = null
        var imageDrawable: Drawable? = null
        lateinit var phoneEditText: EditText
        lateinit var bnplTitle: TextView
        lateinit var upiNameView: TextView
        lateinit var offerView: TextView
        var proceedText: String? = null
        var cancelText: String? = null
        lateinit var proceedButton: Button
        lateinit var cancelView: TextView
        /**
         * Whichever of phoneNumber and upiId is non-null decides the mode of showPhoneEntry, and
         * the text watcher writes the typed value back into one of them.
         */
        var phoneNumber: String? = null
        var upiId: String? = null
        lateinit var editIcon: ImageView
        /**
         * Holds the non-empty result string of a successful VerificationResult; showUpiVerified
         * shows it in upiNameView and needs it to be non-null.
         */
        var resultUpiId: String? = null
        /**
         * True enables the proceed button and false disables it. It starts with no value, and the
         * checks in showVerifiedPhone and showUpiVerified use != false, so an unset value counts
         * as ready.
         */
        var loadingState: MutableLiveData<Boolean> = MutableLiveData()
        lateinit var messageView: TextView
        var infoMessage: String? = null
        /**
         * Both flags are nullable, and only an explicit true turns the feature on; null behaves
         * like false.
         */
        var cancelVisible: Boolean? = null
        var rewardConsentEnabled: Boolean? = null

        // UPI id in the form handle@provider
        val upiPattern: Pattern =
            Pattern.compile("[a-zA-Z0-9.\\-_]{2,256}@[a-zA-Z]{2,64}")
        /**
         * Chooses the target of afterTextChanged; while it stays false, typed text is stored in
         * upiId even when the field is in numeric phone mode.
         */
        var isPhoneMode: Boolean = false

        /**
         * These stay null if the inflated layout has no view with the matching id, which is why
         * every use goes through ?. calls.
         */
        var saveCardLayout: RelativeLayout? = null
        var saveCardSwitch: CheckBox? = null
        var clickListener: View.OnClickListener? = null
        var saveCardCallback: ((Boolean) -> Unit)? = null
        var cancelClickListener: View.OnClickListener? = null

        var verificationListener: BottomSheetVerificationListener? = null
        var validateListener: BottomSheetValidateApiListener? = null
        var offerApplyListener: OfferApplyListener? = null

        var paymentOption: PaymentOption? = null

        /**
         * Consulted only by showUpiVerified, to show or hide the edit pencil.
         */
        var editIconVisible: Boolean = true

        var sheetType: BottomSheetType? = null

        var dismissCallback: (() -> Unit)? = null


        fun withTitle(title: String?): Builder {
            this.title = title
            return this
        }

        @JvmName("titleOf") fun setTitle(title: String): Builder = withTitle(title)
        fun setCancel(visible: Boolean): Builder = apply { cancelVisible = visible }
        @JvmName("proceedTextOf") fun setProceedText(text: String): Builder = apply { proceedText = text }
        @JvmName("cancelTextOf") fun setCancelText(text: String): Builder = apply { cancelText = text }
        @JvmName("rewardConsentOf") fun setRewardConsentEnabled(enabled: Boolean): Builder = apply { rewardConsentEnabled = enabled }
        fun setImage(drawable: Drawable): Builder = apply { imageDrawable = drawable }
        /**
         * The wrapped listener is attached in getInflatedView, where a click also fires
         * dismissCallback after it.
         */
        fun setCancelListener(listener: (View) -> Unit): Builder = apply { cancelClickListener = View.OnClickListener(listener) }
        fun setDismiss(callback: () -> Unit): Builder = withDismissCallback(callback)
        /**
         * Receives the save-card checkbox state after a proceed click made while online.
         */
        fun setListener(callback: (Boolean) -> Unit): Builder = apply { saveCardCallback = callback }

        fun withClickListener(listener: View.OnClickListener): Builder {
            this.clickListener = listener
            return this
        }

        fun withSheetType(type: BottomSheetType): Builder {
            this.sheetType = type
            return this
        }

        /**
         * Runs only for the L2_TOP_BANKS and L1_BOTTOM_SHEET types. An auto-applied offer is
         * removed only while removeOfferIfNeeded is true; for example, an auto-apply offer with
         * that flag false survives this detach. Both flags are reset on every detach of these
         * types, offer or not, so the next sheet starts with removal enabled.
         */
        override fun bottomSheetDetach() {
            // Remove any autoapply selected offer
            if (sheetType == BottomSheetType.L2_TOP_BANKS || sheetType == BottomSheetType.L1_BOTTOM_SHEET) {
                InternalConfig.let {
                    if (it.selectedOfferInfo != null) {
                        val isAutoApply = it.selectedOfferInfo?.isAutoApply == true
                        if (isAutoApply == true && it.removeOfferIfNeeded) {
                            offerApplyListener?.removeOffer(true)
                        }
                    }
                    it.paymentOptionSelected = false
                    it.removeOfferIfNeeded = true
                }
            }
        }

        /**
         * No attach work is needed here, because all view setup happens in getInflatedView.
         */
        override fun bottomSheetAttach() {

        }

        fun withValidateListener(listener: BottomSheetValidateApiListener): Builder {
            this.validateListener = listener
            return this
        }

        fun withOfferApplyListener(listener: OfferApplyListener): Builder {
            this.offerApplyListener = listener
            return this
        }

        fun withInfoMessage(message: String?): Builder {
            this.infoMessage = message
            return this
        }

        fun withDismissCallback(callback: () -> Unit): Builder {
            this.dismissCallback = callback
            return this
        }

        /**
         * Each call makes a new sheet instance with this Builder as its listener. Building twice
         * gives two sheets that share these fields, and whichever inflates last owns the view
         * references.
         */
        fun build(cancelable: Boolean): BottomSheetLauncher {
            val sheet = RoundedCornerBottomSheet.newInstance(
                AppResources.Layouts.bnpl_bottom_sheet_layout
            )
            sheet.setListener(this)
            sheet.isCancelable = cancelable
            return BottomSheetLauncher(fragmentManager, tag, sheet)
        }

        /**
         * Bind views first, then apply images and colours, pick the starting state, wire
         * listeners, and finally apply reward consent and the cancel settings. Later steps
         * override visibility set by earlier ones.
         */
        override fun getInflatedView(
            view: View,
            sheet: RoundedCornerBottomSheet
        ) {
            phoneAndUpiView = view.findViewById(AppResources.Ids.clPhoneAndUPIView)
            numberLabel = view.findViewById(AppResources.Ids.tvNumberLabel)
            progressBar = view.findViewById(AppResources.Ids.pbPhoneAndUPI)
            verifyButton = view.findViewById(AppResources.Ids.tvVerifyBtn)
            toolTipView = view.findViewById(AppResources.Ids.ivToolTipPhoneAndUPI)
            phoneEditText = view.findViewById(AppResources.Ids.etPhoneAndUPI)
            bnplImage = view.findViewById(AppResources.Ids.ivBnpl)
            messageView = view.findViewById(AppResources.Ids.tvMessage)
            editIcon = view.findViewById(AppResources.Ids.ivEditPhoneAndUPI)
            bnplTitle = view.findViewById(AppResources.Ids.tvBnplTitle)
            errorPhoneView = view.findViewById(AppResources.Ids.tvErrorPhoneNumber)
            upiNameView = view.findViewById(AppResources.Ids.tvUpiName)
            offerView = view.findViewById(AppResources.Ids.tvOfferView)
            proceedButton = view.findViewById(AppResources.Ids.btnProceedToPay)
            cancelView = view.findViewById(AppResources.Ids.tvCancel)
            upiSuccessView = view.findViewById(AppResources.Ids.clUPISuccessView)
            val editAndView: ConstraintLayout? = view.findViewById(AppResources.Ids.clEditAndView)
            phoneAndUpiEditView = view.findViewById(AppResources.Ids.clPhoneAndUPIEditView)
            phoneAndUpiText = view.findViewById(AppResources.Ids.tvPhoneAndUPI)
            greenTickView = view.findViewById(AppResources.Ids.viewGreenTickPhone)
            saveCardLayout = view.findViewById(AppResources.Ids.rlSwitchSaveCard)
            saveCardSwitch = view.findViewById(AppResources.Ids.switchSaveCard)
            // Focus changes on the input are routed to onFocusChange below, which restyles the
            // input border.
            phoneEditText.onFocusChangeListener = this
            title?.let { bnplTitle.text = it }
            hint?.let { phoneEditText.hint = it }
            bankImageUrl?.let {
                SdkUiInitializer.apiLayer?.getBitmapImageFormURL(
                    it,
                    object :
                        OnFetchImageListener {
                        override fun onImageGenerated(imageDetails: ImageDetails) {
                            ImageViewUtils.setImage(bnplImage, imageDetails)
                        }
                    })
            }
            imageParam?.let {
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    it,
                    object : OnFetchImageListener {
                        override fun onImageGenerated(imageDetails: ImageDetails) {
                            ImageViewUtils.setImage(bnplImage, imageDetails)
                        }
                    }
                )
            }
            imageDrawable?.let {
                bnplImage.setImageDrawable(it)
            }

            // The proceed button background uses the configured primary colour, with a colour
            // resource as fallback when none is configured.
            ViewUtils.updateBackgroundColor(
                proceedButton.context,
                proceedButton,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                AppResources.Colors.one_payu_colorPrimary
            )

            // The offer check runs 300 ms after inflation. UPI is skipped here because
            // showUpiVerified posts its own check once the id is confirmed. Inside the lambda,
            // this is the Builder, which receives the answer as BottomSheetValidateResultListener.
            if (InternalConfig.isOfferEnabled()) {
                Handler().postDelayed(
                    {
                        if (PaymentType.UPI != paymentOption?.paymentType) {
                            validateListener?.validate(paymentOption, this)
                        }
                    }, 300
                )
            }

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // only a null value is routed to the resource fallback.
            if (SdkUiInitializer.apiLayer?.config?.primaryColor != null) {
                tintDrawable(
                    progressBar.indeterminateDrawable,
                    Color.parseColor(SdkUiInitializer.apiLayer?.config?.primaryColor)
                )
            } else {
                tintDrawable(
                    progressBar.indeterminateDrawable,
                    progressBar.context.resources.getColor(AppResources.Colors.one_payu_colorPrimary)
                )
            }

            ViewUtils.updateButtonTextColor(
                proceedButton, SdkUiInitializer.apiLayer?.config?.baseTextColor
            )

            // The let blocks return Unit, not null, so the ?: fallbacks run only when the value
            // before them is null. With an infoMessage, only the message shows and proceed is
            // enabled; otherwise a set upiId goes to showUpiVerified, and everything else goes to
            // showVerifiedPhone.
            infoMessage?.let {
                numberLabel.visibility = View.GONE
                phoneAndUpiEditView.visibility = View.GONE
                errorPhoneView.visibility = View.GONE
                progressBar.visibility = View.GONE
                verifyButton.visibility = View.GONE
                phoneAndUpiView.visibility = View.GONE
                upiSuccessView.visibility = View.GONE
                offerView.visibility = View.GONE
                messageView.visibility = View.VISIBLE
                loadingState.value = true
                infoMessage?.let { messageView.text = it }
            } ?: upiId?.let { showUpiVerified() }
            ?: showVerifiedPhone()


            // The save-card row is shown and pre-checked only when both quick-pay flags are on and
            // Utils.isSiTxn is false; otherwise it is hidden and unchecked.
            saveCardLayout?.let {
                if (InternalConfig.isQuickPayEnabled() && InternalConfig.isQuickPayBottomSheetEnabled() && !Utils.isSiTxn) {
                    it.visibility = View.VISIBLE
                    saveCardSwitch?.isChecked = true
                } else {
                    it.visibility = View.GONE
                    saveCardSwitch?.isChecked = false
                }
            }
            // Listeners are bound after the starting state is shown, so any showPhoneEntry call
            // made above sets the input text before the watcher exists.
            bindListeners(view, sheet)
            // This runs after the quick-pay block, so reward consent takes over the same row and
            // checkbox and replaces that decision.
            if (rewardConsentEnabled == true) {
                setupRewardConsent()
            }
            // This runs after setupRewardConsent, which made cancelView visible, so cancelView
            // ends hidden unless cancelVisible is true.
            cancelView.visibility = if (cancelVisible == true) View.VISIBLE else View.GONE
            cancelText?.let { cancelView.text = it }
            proceedText?.let { proceedButton.text = it }
            cancelClickListener?.let {
                cancelView.setOnClickListener { v ->
                    it.onClick(v)
                    dismissCallback?.invoke()
                }
            }
        }

        /**
         * Reuses the save-card checkbox as a rewards consent box. It is shown only when offers are
         * enabled and Utils.getUserConsent returns null, and it always starts unchecked. Checking
         * it enables proceed and unchecking disables it; until the first toggle, proceed keeps
         * whatever state loadingState gave it.
         */
        fun setupRewardConsent() {
            cancelView.visibility = View.VISIBLE
            phoneAndUpiEditView.visibility = View.GONE
            numberLabel.visibility = View.GONE
            saveCardLayout?.let {
                if (InternalConfig.isOfferEnabled() && Utils.getUserConsent(
                        it.context
                    ) == null
                ) {
                    it.visibility = View.VISIBLE
                    saveCardSwitch?.isChecked = false
                } else {
                    it.visibility = View.GONE
                    saveCardSwitch?.isChecked = false
                }
            }
            saveCardSwitch?.apply {
                setText(
                    context.getString(AppResources.StringIds.payu_rewards_consent_message)
                )
                // The checkbox tint comes from the configured primary colour when present,
                // otherwise from a colour resource.
                val primaryColor =
                    SdkUiInitializer.apiLayer?.config?.primaryColor
                val finalState = if (primaryColor != null) {
                    ColorStateList.valueOf(Color.parseColor(primaryColor))
                } else {
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context, AppResources.Colors.payu_color_ffffff
                        )
                    )
                }
                buttonTintList = finalState
            }

            saveCardSwitch?.setOnCheckedChangeListener { _, b ->
                proceedButton?.let {
                    if (b) {
                        ViewUtils.enableView(it)
                    } else {
                        ViewUtils.disableView(it)
                    }
                }
            }
        }

        /**
         * From API 29 onward, BlendModeColorFilter replaces the older PorterDuff overload.
         * SRC_ATOP keeps the drawable's own alpha shape and paints it in the given colour.
         */
        fun tintDrawable(drawable: Drawable, color: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            } else {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }


        fun bindListeners(
            view: View, sheet: RoundedCornerBottomSheet
        ) {
            // The order matters here: showPhoneEntry makes verify visible and hides the spinner,
            // and the next lines reverse both. The Builder passes itself as the
            // VerificationResultListener, so the outcome arrives in onResult. When offline, a
            // snackbar is shown instead; if no fragment matches the tag, its text and activity are
            // null.
            verifyButton.setOnClickListener {
                if (ViewUtils.isInternetAvailable(proceedButton.context)) {
                    showPhoneEntry()
                    verifyButton.visibility = View.GONE
                    toolTipView.visibility = View.GONE
                    if (!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty()) {
                        ViewUtils.changeProgressBarColor(
                            progressBar, SdkUiInitializer.apiLayer?.config?.primaryColor
                        )
                    }
                    progressBar.visibility = View.VISIBLE
                    verificationListener?.onClick(view, this)
                } else {
                    ViewUtils.showSnackBar(
                        fragmentManager.findFragmentByTag(tag)?.context?.resources?.getString(
                            AppResources.StringIds.payu_no_internet_connection
                        ),
                        AppResources.Integers.payu_no_internet,
                        fragmentManager.findFragmentByTag(tag)?.activity
                    )
                }
            }

            phoneEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                // The input type chosen in showPhoneEntry decides the check. In numeric mode,
                // "98765" (length 5) disables verify. Because LengthFilter caps input at 10, only
                // exactly 10 digits enable it. In UPI mode, "name@bank" matches the pattern and
                // enables verify, while "a@bank" fails the two-character handle minimum and
                // disables it. Any other input type always enables it.
                override fun afterTextChanged(s: Editable?) {
                    if (phoneEditText.inputType == InputType.TYPE_CLASS_NUMBER && s.toString().length < 10) {
                        ViewUtils.disableView(this@Builder.verifyButton)
                    } else if (phoneEditText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                        if (!upiPattern.matcher(phoneEditText.text.toString())
                                .matches()
                        ) {
                            ViewUtils.disableView(verifyButton)
                        } else {
                            ViewUtils.enableView(verifyButton)
                        }
                    } else {
                        ViewUtils.enableView(verifyButton)
                    }
                    if (isPhoneMode) {
                        phoneNumber = phoneEditText.text.toString()
                    } else {
                        upiId = phoneEditText.text.toString()
                    }
                }
            })

            // The sheet is dismissed before the connectivity check. When online, the checkbox
            // state is copied into paymentOption.shouldSaveCard before clickListener runs, and
            // saveCardCallback fires last.
            proceedButton.setOnClickListener { clickedView ->
                sheet.dismissAllowingStateLoss()
                if (ViewUtils.isInternetAvailable(proceedButton.context)) {
                    paymentOption?.shouldSaveCard = saveCardSwitch?.isChecked == true
                    clickListener?.onClick(clickedView)
                    saveCardCallback?.invoke(saveCardSwitch?.isChecked == true)
                } else {
                    ViewUtils.showSnackBar(
                        fragmentManager.findFragmentByTag(tag)?.context?.resources?.getString(
                            AppResources.StringIds.payu_no_internet_connection
                        ),
                        AppResources.Integers.payu_no_internet,
                        fragmentManager.findFragmentByTag(tag)?.activity
                    )
                }
            }

            editIcon.setOnClickListener {
                showPhoneEntry()
            }

            // The observer is tied to the fragment's view lifecycle, so it is removed when the
            // sheet's view is destroyed. If no fragment matches the tag, proceed never follows
            // loadingState.
            fragmentManager.findFragmentByTag(tag)?.let {
                loadingState.observe(
                    it.viewLifecycleOwner,
                ) {
                    if (it) {
                        ViewUtils.enableView(proceedButton)
                    } else {
                        ViewUtils.disableView(proceedButton)
                    }
                }
            }
        }

        /**
         * Only reacts to the phone/UPI input. Gaining focus shows the primary-colour border and
         * resets the error UI to show verify again; losing focus restores the neutral border.
         */
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (view?.id == AppResources.Ids.etPhoneAndUPI) {
                if (hasFocus) {
                    ViewUtils.updateStrokeColor(
                        view.context,
                        phoneAndUpiEditView,
                        SdkUiInitializer.apiLayer?.config?.primaryColor,
                        AppResources.Colors.one_payu_colorPrimary
                    )
                    errorPhoneView.visibility = View.GONE
                    toolTipView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    verifyButton.visibility = View.VISIBLE
                } else {
                    ViewUtils.updateStrokeColor(
                        view.context,
                        phoneAndUpiEditView,
                        AppResources.Colors.payu_color_338f9dbd
                    )
                }
            }
        }

        /**
         * Forwards the sheet's close to the same dismissCallback that the cancel click uses.
         */
        override fun handleBottomSheetClose() {
            dismissCallback?.invoke()
        }

        /**
         * On success, loadingState is set to true before the show methods run, because they fall
         * back to entry while it is false. An empty result means a phone number was verified, and
         * a non-empty result is stored as the UPI name. On failure, loadingState stays false (the
         * verify click set it through showPhoneEntry), so proceed remains disabled while the
         * red-bordered error is shown.
         */
        override fun onResult(verificationResult: VerificationResult) {
            val successful = verificationResult.status
            if (successful) {
                loadingState.value = true
                if (verificationResult.result.isEmpty()) {
                    showVerifiedPhone()
                } else {
                    this.resultUpiId = verificationResult.result
                    showUpiVerified()
                }
            } else {
                val errorMessage = verificationResult.errorMessage
                phoneAndUpiView.visibility = View.GONE
                upiSuccessView.visibility = View.GONE
                progressBar.visibility = View.GONE
                verifyButton.visibility = View.GONE
                errorPhoneView.text = errorMessage
                toolTipView.contentDescription = errorMessage
                ViewUtils.updateStrokeColor(
                    phoneAndUpiEditView.context,
                    phoneAndUpiEditView,
                    AppResources.Colors.payu_color_de350b
                )
                numberLabel.visibility = View.VISIBLE
                phoneAndUpiEditView.visibility = View.VISIBLE
                toolTipView.visibility = View.VISIBLE
                errorPhoneView.visibility = View.VISIBLE
                phoneEditText.clearFocus()
                ViewUtils.hideSoftKeyboard(phoneEditText)
            }
        }

        /**
         * Switches to the edit form and disables proceed through loadingState. The input type and
         * filters are set before setText, so the watcher, once bound, checks the new text under
         * the right mode. If both phoneNumber and upiId are set, the UPI block runs second and its
         * settings win.
         */
        fun showPhoneEntry() {
            phoneAndUpiEditView.visibility = View.VISIBLE
            verifyButton.visibility = View.VISIBLE
            numberLabel.visibility = View.VISIBLE
            phoneAndUpiView.visibility = View.GONE
            errorPhoneView.visibility = View.GONE
            upiSuccessView.visibility = View.GONE
            offerView.visibility = View.GONE
            progressBar.visibility = View.GONE
            messageView.visibility = View.GONE
            loadingState.value = false
            phoneNumber?.let { phoneNumber ->
                numberLabel.text = numberLabel.context.getString(
                    AppResources.StringIds.payu_registered_mobile_number
                )
                // Assigning filters replaces any earlier filter array, so switching modes also
                // switches the 10 and 50 character caps.
                phoneEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                phoneEditText.inputType = InputType.TYPE_CLASS_NUMBER
                phoneEditText.setText(phoneNumber)
                if (phoneNumber.isEmpty()) {
                    ViewUtils.disableView(verifyButton)
                } else {
                    ViewUtils.enableView(verifyButton)
                }
            }

            upiId?.let { upiId ->
                phoneEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                numberLabel.text = numberLabel.context.getString(
                    AppResources.StringIds.payu_upi_id
                )
                phoneEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
                phoneEditText.setText(upiId)
                if (upiId.isNotEmpty()) {
                    if (!upiPattern.matcher(phoneEditText.text.toString())
                            .matches()
                    ) {
                        ViewUtils.disableView(verifyButton)
                    } else {
                        ViewUtils.enableView(verifyButton)
                    }
                } else {
                    ViewUtils.disableView(verifyButton)
                }
                // The soft keyboard is raised only in UPI mode; the phone branch leaves it as it
                // is.
                ViewUtils.showSoftKeyboard(phoneEditText)
            }
        }

        /**
         * Only a valid result changes the UI, and false leaves the offer view as it was.
         */
        override fun onValidateResultListener(isValid: Boolean) {
            if (isValid) {
                offerView.visibility = View.VISIBLE
            }
        }

        /**
         * Needs loadingState not false and a phoneNumber, otherwise it falls back to
         * showPhoneEntry. Numbers longer than 6 characters get a hyphen after the fifth:
         * "9876543210" becomes "98765-43210" and "1234567" becomes "12345-67", while "123456" is
         * shown unchanged.
         */
        fun showVerifiedPhone() {
            phoneAndUpiEditView.visibility = View.GONE
            numberLabel.visibility = View.GONE
            phoneAndUpiView.visibility = View.VISIBLE
            greenTickView.visibility = View.VISIBLE
            upiSuccessView.visibility = View.GONE
            messageView.visibility = View.GONE
            if (loadingState.value != false && phoneNumber != null) {
                var text = phoneNumber
                phoneNumber?.let {
                    if (it.length > 6) {
                        text = it.substring(0, 5).plus("-").plus(
                            it.substring(
                                5,
                                phoneNumber?.length ?: 0
                            )
                        )
                    }
                }
                phoneAndUpiText.text = text
            } else {
                showPhoneEntry()
            }
        }

        /**
         * Needs loadingState not false, upiId and resultUpiId, otherwise it opens the entry form.
         * On first inflation resultUpiId is null unless the caller set it, so a preset upiId opens
         * in entry mode. On success, it shows the id with the returned name and posts the offer
         * check that getInflatedView skipped for UPI.
         */
        fun showUpiVerified() {
            phoneAndUpiEditView.visibility = View.GONE
            numberLabel.visibility = View.GONE
            phoneAndUpiView.visibility = View.VISIBLE
            greenTickView.visibility = View.GONE
            messageView.visibility = View.GONE
            upiSuccessView.visibility = View.VISIBLE
            if (editIconVisible) {
                editIcon.visibility = View.VISIBLE
            } else {
                editIcon.visibility = View.GONE
            }
            if (loadingState.value != false && upiId != null && resultUpiId != null) {
                phoneAndUpiText.text = upiId
                upiNameView.text = resultUpiId
                if (InternalConfig.isOfferEnabled()) {
                    Handler().postDelayed(
                        {
                            validateListener?.validate(paymentOption, this)
                        }, 300
                    )
                }
            } else {
                showPhoneEntry()
            }
        }
    }
}
