/*
 * Handles a tap on a payment-mode tile in PaymentOptionFragment by logging analytics and opening
 * the screen for that payment type. An instance is a (View, PaymentMode, Int) function, so it can
 * be passed straight in as a tile click callback, and invoke forwards to onPaymentModeClicked.
 * UPI, net banking, wallet and BNPL open a bottom sheet built with BottomSheetLauncher.Builder.
 * The nested listeners verify what the user types in that sheet through the eligibility API, and
 * the companion functions run when the sheet's proceed button is tapped.
 */
package `in`.pelravex.mobileriskmanager

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.BottomSheetType
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.BottomSheetVerificationListener
import com.payu.ui.model.listeners.VerificationResultListener
import com.payu.ui.model.models.VerificationResult
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.PaymentOptionFragment

class PaymentTileHandler(val fragment: PaymentOptionFragment) :
    (View, PaymentMode, Int) -> Unit {

    override fun invoke(v: View, paymentMode: PaymentMode, position: Int) {
        onPaymentModeClicked(v, paymentMode, position)

    }

    fun onPaymentModeClicked(v: View, paymentMode: PaymentMode, position: Int) {
        // Nothing happens while the fragment has no activity. fragment.run lets the fragment's
        // childFragmentManager, screenTag, viewModel and lastOptionIndex be used without
        // qualification below.
        fragment.activity?.let { activity ->
            fragment.run {
                // With no connection, no analytics event is logged and no sheet opens; only a
                // network error is shown.
                if (ViewUtils.isInternetAvailable(activity)) {
                    // The builder is created before the type is checked, and only the UPI,
                    // NB/WALLET and BNPL branches use it. The fragment itself is the sheet's offer
                    // apply listener.
                    val builder =
                        BottomSheetLauncher.Builder(childFragmentManager, screenTag)
                            .withTitle(paymentMode.name).withSheetType(
                                BottomSheetType.L1_BOTTOM_SHEET
                            )
                            .withOfferApplyListener(this)
                    // A null type is logged under the fixed CTA name "Unlock Saved Options". A
                    // non-null type is logged under the name from getCTANameValueForPaymentType.
                    if (paymentMode.type != null) {
                        // getCTANameValueForPaymentType is called once for each log call, and when
                        // it returns null for this type neither event is logged.
                        AnalyticsUtils.getCTANameValueForPaymentType(paymentMode.type)?.let {
                            AnalyticsUtils.logTilesData(
                                requireContext(), it, "Tiles View Clicked",
                                lastOptionIndex, position
                            )
                        }
                        AnalyticsUtils.getCTANameValueForPaymentType(paymentMode.type)?.let {
                            // The Kibana call takes position before lastOptionIndex, while logTilesData takes lastOptionIndex
                            // before position. Keep each call's argument order.
                            AnalyticsUtils.logTilesDataForKibana(
                                requireContext(), it, "Tiles View Clicked",
                                position, lastOptionIndex
                            )
                        }
                    } else {
                        AnalyticsUtils.logTilesData(
                            requireContext(),
                            "Unlock Saved Options",
                            "Tiles View Clicked",
                            lastOptionIndex,
                            position
                        )
                        AnalyticsUtils.logTilesDataForKibana(
                            requireContext(),
                            "Unlock Saved Options",
                            "Tiles View Clicked",
                            position,
                            lastOptionIndex
                        )
                    }
                    // A null type also falls through to else, so the saved-options tile opens the
                    // global vault.
                    when (paymentMode.type) {
                        PaymentType.UPI -> {
                            // The first entry of optionDetail is the option the sheet works on.
                            // option and upiOption read the same entry, and the cast to UPIOption
                            // throws if that entry is null or of another type.
                            val option = paymentMode.optionDetail?.get(0)
                            val drawable = context?.resources?.let {
                                ResourcesCompat.getDrawable(it, R.drawable.powered_by_upi, null)
                            }
                            val upiOption = paymentMode.optionDetail?.get(0) as UPIOption
                            builder.upiId = ""
                            builder.resultUpiId = null
                            builder.loadingState.setValue(false)
                            builder.editIconVisible = true
                            builder.hint = context?.getString(R.string.payu_enter_vpa_id)
                            // Typed VPAs are checked by UpiVerificationListener, and the proceed
                            // button goes to onUpiProceedClicked with this tile's position.
                            builder.verificationListener = UpiVerificationListener(this, upiOption)
                            // withClickListener returns the builder, so the powered-by-UPI badge
                            // is set as imageDrawable on it. The drawable is null when the
                            // fragment has no context.
                            builder.withClickListener { clickedView ->
                                onUpiProceedClicked(this, upiOption, position, clickedView)
                            }.imageDrawable = drawable
                            builder.paymentOption = option
                            builder.withValidateListener(this).build(true).show()
                        }
                        PaymentType.NB, PaymentType.WALLET -> {
                            // Net banking and wallet share one path: the sheet shows the mode's
                            // l1OptionSubText and the first option's image, no verification
                            // listener is set, and proceed goes to onPaymentTypeProceedClicked.
                            val nbOption = paymentMode.optionDetail?.get(0)
                            val infoBuilder = builder.withInfoMessage(paymentMode.l1OptionSubText)
                            infoBuilder.bankImageUrl = nbOption?.imageURL
                            infoBuilder.withClickListener { clickedView ->
                                onPaymentTypeProceedClicked(this, nbOption, paymentMode, position, clickedView)
                            }
                            builder.paymentOption = nbOption
                            builder.withValidateListener(this).build(true).show()
                        }
                        PaymentType.BNPL -> {
                            // The phone-mode setup below runs only when both the user's phone and
                            // the option's image URL are non-null. Otherwise the sheet still opens
                            // with the option and listeners, but with no phone, verification
                            // listener or click listener.
                            val bnplOption = paymentMode.optionDetail?.get(0) as BnplOption
                            viewModel?.userPhone?.let { contact ->
                                bnplOption.imageURL?.let { imageUrl ->
                                    val eligible = bnplOption.isEligible == true
                                    builder.phoneNumber = contact
                                    builder.isPhoneMode = true
                                    // The loading state and the edit icon both follow isEligible,
                                    // with null counted as false. For example, isEligible = true
                                    // sets both to true.
                                    builder.loadingState.setValue(eligible)
                                    builder.editIconVisible = bnplOption.isEligible == true
                                    builder.bankImageUrl = imageUrl
                                    builder.verificationListener =
                                        BnplVerificationListener(
                                            this,
                                            bnplOption
                                        )
                                    builder.withClickListener { clickedView ->
                                        onBnplProceedClicked(
                                            this,
                                            paymentMode, position, clickedView
                                        )
                                    }
                                }
                            }
                            // These lines run whether or not the phone block above ran. This
                            // branch sets the offer apply listener again on the same builder.
                            builder.paymentOption = bnplOption
                            builder.withValidateListener(this).withOfferApplyListener(this).build(true).show()
                        }
                        PaymentType.CARD -> {
                            // Cards skip the bottom sheet and open AddCardFragment through the
                            // view model, with "initiated_from" set to "Cards" in its arguments.
                            val addCardFragment = com.payu.ui.view.fragments.AddCardFragment()
                            val args = Bundle()
                            args.putSerializable(
                                "initiated_from",
                                "Cards"
                            )
                            addCardFragment.arguments = args
                            viewModel?.showFragment(addCardFragment, null, null)
                        }
                        else -> {
                            // The OTP parser is set up on the activity before the global vault is
                            // shown.
                            viewModel?.initOtpParser(requireActivity())
                            viewModel?.showGlobalVault()
                        }
                    }
                } else {
                    ViewUtils.showNetworkError(activity)
                }
            }
        }
    }

    /**
     * Used when the user submits a phone number in the BNPL sheet. It hides the keyboard, stores
     * the etPhoneAndUPI text as the option's phoneNumber and asks the eligibility API to check it,
     * with the answer going to BnplEligibilityCallback. If apiLayer is null, no call is made and
     * the sheet never gets a result.
     */
    class BnplVerificationListener(
        val fragment: PaymentOptionFragment,
        val option: BnplOption
    ) : BottomSheetVerificationListener {

        override fun onClick(v: View?, listener: VerificationResultListener) {
            ViewUtils.hideSoftKeyboard(fragment.requireActivity())
            option.phoneNumber = v?.findViewById<EditText>(R.id.etPhoneAndUPI)?.text.toString()
            SdkUiInitializer.apiLayer?.verifyEligibilityAPI(
                option,
                BnplEligibilityCallback(fragment, listener)
            )
        }

        class BnplEligibilityCallback(
            val fragment: PaymentOptionFragment,
            val listener: VerificationResultListener
        ) :
            VerifyServiceListener {

            /**
             * Eligibility comes from the first payment option in the response, and only when that
             * option is a BnplOption. A null list, an empty list or another type all count as not
             * eligible. When not eligible, the response's error message is replaced with the local
             * not-eligible string before it is sent on. When eligible, the response's own messages
             * are passed through.
             */
            override fun eligibilityDetails(apiResponse: ApiResponse) {
                val bnplOption = apiResponse.paymentOptionList?.firstOrNull() as? BnplOption
                if (bnplOption?.isEligible != true) {
                    apiResponse.errorMessage =
                        fragment.requireContext().getString(R.string.payu_mobile_not_eligible_error)
                }
                listener.onResult(
                    VerificationResult(
                        bnplOption?.isEligible == true,
                        apiResponse.errorMessage,
                        apiResponse.successMessage
                    )
                )
            }

        }

    }

    /**
     * Used when the user submits a VPA in the UPI sheet. It hides the keyboard using the
     * submitting view's window token, stores the etPhoneAndUPI text as the option's vpa and clears
     * its category before asking the eligibility API to verify it.
     */
    class UpiVerificationListener(
        val fragment: PaymentOptionFragment,
        val option: UPIOption
    ) : BottomSheetVerificationListener {

        override fun onClick(v: View?, listener: VerificationResultListener) {
            ViewUtils.hideSoftKeyboardFromToken(fragment.requireActivity(), v)
            option.vpa = v?.findViewById<EditText>(R.id.etPhoneAndUPI)?.text.toString()
            option.category = null
            SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, UpiEligibilityCallback(listener))
        }

        class UpiEligibilityCallback(val listener: VerificationResultListener) :
            VerifyServiceListener {

            /**
             * A result is reported only when the response carries a status. A null status sends
             * nothing back to the sheet for that response.
             */
            override fun eligibilityDetails(apiResponse: ApiResponse) {
                apiResponse.apply {
                    status?.let {
                        listener.onResult(
                            VerificationResult(
                                it,
                                errorMessage,
                                successMessage
                            )
                        )
                    }
                }
            }
        }

    }

    /**
     * Proceed handlers called from the sheets' click listeners. Each one hides the keyboard and
     * passes a payment model built from the option to apiLayer.updatePaymentState, with a toolbar
     * that reflects the option's additional charge. Each then logs "Tiles Proceed Clicked" through
     * both analytics calls, keeping each call's own argument order.
     */
    companion object {

        fun onUpiProceedClicked(
            fragment: PaymentOptionFragment,
            option: UPIOption,
            position: Int,
            v: View?
        ) {
            ViewUtils.hideSoftKeyboard(fragment.requireActivity())
            SdkUiInitializer.apiLayer?.updatePaymentState(
                Utils.getPaymentModel(option, null),
                ViewUtils.getToolbar(fragment.requireContext(), option.additionalCharge)
            )
            // The CTA name is always looked up for PaymentType.UPI, whatever the tile's mode.
            val ctaName =
                AnalyticsUtils.getCTANameValueForPaymentType(PaymentType.UPI)
            ctaName?.let {
                AnalyticsUtils.logTilesData(
                    fragment.requireContext(), it,
                    "Tiles Proceed Clicked", fragment.lastOptionIndex, position
                )
                AnalyticsUtils.logTilesDataForKibana(
                    fragment.requireContext(), it,
                    "Tiles Proceed Clicked", position, fragment.lastOptionIndex
                )
            }
        }

        /**
         * Payment state is updated only when the option and the payment model built from it are
         * both non-null. Logging uses the mode's own type, so NB and WALLET tiles log under their
         * own names. It is skipped when that type is null or has no CTA name.
         */
        fun onPaymentTypeProceedClicked(
            fragment: PaymentOptionFragment,
            option: PaymentOption?,
            paymentMode: PaymentMode,
            position: Int,
            v: View?
        ) {
            ViewUtils.hideSoftKeyboard(fragment.requireActivity())
            option?.let {
                Utils.getPaymentModel(option, null)?.let { paymentModel ->
                    SdkUiInitializer.apiLayer?.updatePaymentState(
                        paymentModel,
                        ViewUtils.getToolbar(fragment.requireContext(), option.additionalCharge)
                    )
                }
            }
            paymentMode.type?.apply {
                val ctaName =
                    AnalyticsUtils.getCTANameValueForPaymentType(this)
                ctaName?.let {
                    AnalyticsUtils.logTilesData(
                        fragment.requireContext(), it,
                        "Tiles Proceed Clicked", fragment.lastOptionIndex, position
                    )
                    AnalyticsUtils.logTilesDataForKibana(
                        fragment.requireContext(), it,
                        "Tiles Proceed Clicked", position, fragment.lastOptionIndex
                    )
                }
            }
        }

        fun onBnplProceedClicked(
            fragment: PaymentOptionFragment,
            paymentMode: PaymentMode,
            position: Int,
            v: View?
        ) {
            ViewUtils.hideSoftKeyboard(fragment.requireActivity())
            // The option is taken again from paymentMode's first entry, and its category is
            // cleared before the payment model is built from it. Logging always uses the BNPL CTA
            // name.
            val bnplOption = paymentMode.optionDetail?.get(0)
            bnplOption?.category = null
            bnplOption?.let {
                Utils.getPaymentModel(bnplOption, null)?.let { paymentModel ->
                    SdkUiInitializer.apiLayer?.updatePaymentState(
                        paymentModel,
                        ViewUtils.getToolbar(fragment.requireContext(), bnplOption.additionalCharge)
                    )
                }
            }
            val ctaName =
                AnalyticsUtils.getCTANameValueForPaymentType(PaymentType.BNPL)
            ctaName?.let {
                AnalyticsUtils.logTilesData(
                    fragment.requireContext(), it,
                    "Tiles Proceed Clicked", fragment.lastOptionIndex, position
                )
                AnalyticsUtils.logTilesDataForKibana(
                    fragment.requireContext(), it,
                    "Tiles Proceed Clicked", position, fragment.lastOptionIndex
                )
            }
        }

    }

}
