/*
 * Runs the checkout host screen from CheckoutViewModel. onCreate sets the theme and binds the view
 * model, then subscribes to its LiveData. It then links the API layer and asks it for payment
 * options, and the callback starts the flow. Screen changes arrive as FragmentModel events and are
 * mirrored in a stack that back presses hand to the view model. Sheets use the manager the event
 * supplies, or DefaultSheet.
 */
package com.payu.ui.view.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.PaymentMode
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.R
import `in`.pelravex.mobileriskmanager.SdkViewModelFactory
import java.util.Stack

/**
 * Hosts the checkout screens: shows the fragments and sheets CheckoutViewModel asks for, keeps the
 * screen stack for back navigation, and closes once a result has gone to the merchant.
 */
class CheckoutActivity : AppCompatActivity() {

    private lateinit var viewModel: CheckoutViewModel
    /**
     * Mirror of the shown screens, with the current one on top; back handling passes it to the
     * view model.
     */
    private val screens = Stack<FragmentModel>()

    /**
     * Gives the default ViewModelProvider(this) a factory with empty params, so it can build the
     * SDK view models.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = SdkViewModelFactory(application, HashMap())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the window and inflated views pick it up.
        setTheme(R.style.PayU_CheckoutTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        viewModel = ViewModelProvider(this)[CheckoutViewModel::class.java]
        observe()
        SdkUiInitializer.apiLayer?.connectListener(this, viewModel)
        // The callback runs the view model steps in order: initialise, store the modes, build
        // screens from them, then fetch the vault token.
        SdkUiInitializer.apiLayer?.fetchPaymentOptions(viewModel) { modes: ArrayList<PaymentMode>? ->
            viewModel.initializeCheckout()
            viewModel.paymentModes = modes
            viewModel.handlePaymentModes(modes)
            viewModel.fetchVaultToken()
        }
    }

    private fun observe() {
        viewModel.amountText.observe(this) { findViewById<TextView>(R.id.tvAmount).text = it }
        viewModel.merchantNameText.observe(this) { findViewById<TextView>(R.id.tvMerchantName).text = it }
        viewModel.fragmentEvent.observe(this) { showScreen(it) }
        viewModel.bottomSheetEvent.observe(this) { (layout, manager) -> showSheet(layout, manager, null) }
        viewModel.bottomSheetTagEvent.observe(this) { (layout, tag) -> showSheet(layout, null, tag) }
        viewModel.backPressedEvent.observe(this) { if (it) onBackPressed() }
        viewModel.snackBarEvent.observe(this) { ViewUtils.showSnackBar(it.message, it.icon, this) }
        viewModel.errorEvent.observe(this) { event -> event.contentIfNotHandled?.let { ViewUtils.showSnackBar(it, null, this) } }
        viewModel.progressDialogVisible.observe(this) { if (it) ViewUtils.showProgressDialog(this) else ViewUtils.hideProgressDialog() }
        viewModel.loaderOverlay.observe(this) { if (it) finish() }
    }

    /**
     * A model without a fragment is ignored. A model not meant for the back stack replaces the top
     * entry instead of stacking: [A, B] plus a non-stacked C becomes [A, C]. The transaction is
     * not added to the fragment back stack, so back navigation relies on screens.
     * commitAllowingStateLoss lets events that arrive after state is saved still switch screens.
     */
    private fun showScreen(model: FragmentModel) {
        val fragment = model.fragment ?: return
        if (!model.isAddToBackStack && screens.isNotEmpty()) screens.pop()
        screens.push(model)
        supportFragmentManager.beginTransaction()
            .replace(R.id.checkoutContainer, fragment, model.tag)
            .commitAllowingStateLoss()
    }

    /** Sheets without their own filler get a title, the selected option and proceed/cancel buttons. */
    private fun showSheet(layout: Int, manager: BottomSheetManager?, tag: String?) {
        // A null tag falls back to one shared tag.
        val sheet = RoundedCornerBottomSheet.newInstance(layout, manager ?: DefaultSheet(layout))
        sheet.show(supportFragmentManager, tag ?: "checkoutSheet")
    }

    /**
     * proceeded records whether the proceed button closed the sheet, so the close callback can
     * tell a confirm from any other dismissal.
     */
    private inner class DefaultSheet(private val layout: Int) : BottomSheetManager() {
        private var proceeded = false

        override fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
            val option = viewModel.selectedPaymentOption
            // Only the cancel-payment layout differs. Its title is fixed, and proceeding runs back
            // handling with the screen stack instead of selecting the option.
            val cancelSheet = layout == R.layout.payu_cancel_payment_confirmation
            view.findViewById<TextView>(R.id.tvTitle)?.text =
                if (cancelSheet) "Cancel payment?" else option?.bankName ?: option?.paymentType?.name
            view.findViewById<Button>(R.id.btnProceed)?.setOnClickListener {
                proceeded = true
                roundedCornerBottomSheet.dismissAllowingStateLoss()
                if (cancelSheet) viewModel.handleBackPress(screens)
                else option?.let { viewModel.onPaymentOptionSelected(it) }
            }
            view.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
                roundedCornerBottomSheet.dismissAllowingStateLoss()
            }
        }

        override fun bottomSheetAttach() {
            // Selection-dependent values are recalculated whenever any sheet except the cancel
            // confirmation attaches.
            if (layout != R.layout.payu_cancel_payment_confirmation) viewModel.recalculateForSelection()
        }

        override fun handleBottomSheetClose() {
            // Flags reset only when the sheet closed without proceeding.
            if (!proceeded) viewModel.resetFlags()
        }
    }

    @Deprecated("Back navigation goes through CheckoutViewModel")
    override fun onBackPressed() {
        // The view model decides what back means from the stack size, the top tag and the stack
        // itself. When it signals a reset and at least two screens exist, the flag is cleared and
        // the top is dropped. The one beneath is then shown again: [A, B, C] with B stacked ends
        // as [A, B] with B on screen.
        val top = if (screens.isEmpty()) null else screens.peek()
        viewModel.handleFragmentBack(screens.size, top?.tag, screens)
        if (viewModel.resetEvent.value == true && screens.size > 1) {
            viewModel.resetEvent.value = false
            screens.pop()
            showScreen(screens.pop())
        }
    }
}
