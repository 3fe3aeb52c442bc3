/*
 * Lists the user's saved payment modes and lets them delete one after confirming in a bottom
 * sheet. The saved modes arrive as a parcelable list argument and go to a fragment-scoped
 * SavedOptionsViewModel through a factory. That viewmodel's LiveData drives the list, the errors,
 * the progress dialog and delete completion. A delete tap from the adapter stores the option,
 * shows the confirmation sheet, and registers this fragment as its listener. The sheet then calls
 * getInflatedView, which fills in the issuer details by payment type and wires the yes and no
 * actions. Yes checks connectivity and asks the API layer to delete the option.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.BnplOption
import com.payu.base.models.CardOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.SavedOptionsListAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.Event
import `in`.pelravex.mobileriskmanager.AppResources as R
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.SavedOptionsViewModel
import `in`.pelravex.mobileriskmanager.SdkViewModelFactory

internal class SavedOptionsFragment : Fragment(), RoundedCornerBottomSheet.OnBottomSheetListener,
    SavedOptionsListAdapter.SavedOptionsListener {

    private var savedOptionsRecycler: RecyclerView? = null
    private var bottomSheet: RoundedCornerBottomSheet? = null
    private var selectedOption: PaymentOption? = null
    private var savedOptionsViewModel: SavedOptionsViewModel? = null
    private var activityViewModel: CheckoutViewModel? = null
    /**
     * Starts empty but is replaced in onCreate by the argument value, which is null when the key
     * is absent.
     */
    private var savedCards: ArrayList<PaymentMode>? = ArrayList<PaymentMode>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The same key names the list in the viewmodel params built in onViewCreated.
            savedCards = it.getParcelableArrayList<PaymentMode>("PayUSavedCards")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_saved_options, container, false)
    }

    override fun onDeleteClicked(deleteIndex: Int, savedCardOption: PaymentOption) {
        // Stored because getInflatedView runs later, once the sheet's view exists, and reads it
        // there.
        selectedOption = savedCardOption
        val deleteSheet = RoundedCornerBottomSheet.newInstance(R.layout.layout_delete_saved_option)
        bottomSheet = deleteSheet
        deleteSheet?.show(requireActivity().supportFragmentManager, "savedCardBottomSheet")
        bottomSheet?.setListener(this)
        // The row index is kept on the viewmodel, not in this fragment.
        savedOptionsViewModel?.deleteIndex = deleteIndex
    }

    override fun handleBottomSheetClose() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedOptionsRecycler = view.findViewById(R.id.rcvSavedOptions)
        // Throws if the fragment is not attached to an activity; the activity-scoped viewmodel is
        // used only to clear the progress flag in onDeleteResult.
        activityViewModel =
            activity?.let { ViewModelProvider(it).get(CheckoutViewModel::class.java) }
                ?: throw Exception("Invalid Activity")

        // The viewmodel is created only while the activity is alive and savedCards is non-null.
        // Otherwise it stays null, and the observers and the delete call below are skipped through
        // safe calls.
        if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
            savedCards?.let { cards ->
                val params = HashMap<String, Any?>()
                params["PayUSavedCards"] = cards
                val factory = SdkViewModelFactory(requireActivity().application, params)
                savedOptionsViewModel =
                    ViewModelProvider(this, factory)[SavedOptionsViewModel::class.java]
            }
        }
        observeViewModels()
    }

    private fun observeViewModels() {
        // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
        savedOptionsViewModel?.savedOptions?.observe(
            viewLifecycleOwner, ::showSavedOptions
        )
        savedOptionsViewModel?.deleteResult?.observe(viewLifecycleOwner, ::onDeleteResult)
        savedOptionsViewModel?.errorResponse?.observe(viewLifecycleOwner, Observer(::showError))
        savedOptionsViewModel?.progressEvent?.observe(
            viewLifecycleOwner, ::handleProgress
        )
    }

    // The list is rebuilt from the fragment's saved cards, not from the observed value
    private fun showSavedOptions(updatedOptions: ArrayList<PaymentMode>) {
        savedOptionsRecycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val updatedSavedCards = ArrayList<PaymentMode>()
        savedCards?.forEach {
            // SODEXO and CLOSED_LOOP_WALLET entries are dropped; e.g. four saved modes with one
            // SODEXO and one CLOSED_LOOP_WALLET give two rows.
            if (it.type != PaymentType.SODEXO && it.type != PaymentType.CLOSED_LOOP_WALLET)
                updatedSavedCards.add(it)
        }
        // Passing this fragment as the listener is what routes a row's delete tap to
        // onDeleteClicked.
        val optionsListAdapter = SavedOptionsListAdapter(updatedSavedCards, this)
        savedOptionsRecycler?.adapter = optionsListAdapter
    }

    override fun getInflatedView(view: View, sheet: RoundedCornerBottomSheet) {
        val tvYes: TextView = view.findViewById(R.id.tvYes)
        val noBtn: Button = view.findViewById(R.id.btnNo)
        val cardIssuerIcon: ImageView = view.findViewById(R.id.ivCardIssuerIcon)
        val tvBankName: TextView = view.findViewById(R.id.tvBankName)
        val tvCardNumber: TextView = view.findViewById(R.id.tvCardNumber)

        // The configured primary colour is passed along with the resource colour, and the base
        // text colour is applied to the button text.
        ViewUtils.updateBackgroundColor(
            requireContext(), noBtn, SdkUiInitializer.apiLayer?.getConfig()
                ?.getPrimaryColor(), R.color.one_payu_colorPrimary
        )
        ViewUtils.updateButtonTextColor(noBtn, SdkUiInitializer.apiLayer?.getConfig()?.getBaseTextColor())

        // Each branch fills the two text lines and requests an issuer icon, giving a placeholder
        // drawable. Any other type leaves the layout's own text.
        when (selectedOption?.paymentType) {

            PaymentType.UPI, PaymentType.UPI_INTENT -> {
                //VPA ; Bank Name
                val upiOption = selectedOption as UPIOption
                // display vpa
                tvCardNumber.text = upiOption.vpa
                // display bank name
                tvBankName.text = upiOption.bankName
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(upiOption, false, R.drawable.payu_upi), ImageCallback(
                        cardIssuerIcon
                    )
                )

            }

            PaymentType.NB -> {
                // Constant ; Bank Name
                tvCardNumber.text = requireContext().getString(R.string.payu_pay_using_nb_text)
                // display bank name
                tvBankName.text =
                    "${selectedOption?.bankName} ${requireContext().getString(R.string.payu_netbanking)}"
                selectedOption?.let {
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        ImageParam(it, false, R.drawable.payu_netbanking), ImageCallback(
                            cardIssuerIcon
                        )
                    )
                }
            }

            PaymentType.WALLET -> {
                // Constant ; Bank Name
                tvCardNumber.text = requireContext().getString(R.string.pay_using_wallet_text)
                // display wallet
                tvBankName.text =
                    "${selectedOption?.bankName} ${requireContext().getString(R.string.payu_wallet)}"
                selectedOption?.let {
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        ImageParam(it, false, R.drawable.payu_wallet), ImageCallback(
                            cardIssuerIcon
                        )
                    )
                }
            }

            PaymentType.CARD -> {
                val cardOption = selectedOption as? CardOption
                // The bank line is set only when bankName is not the text "null" in any case. E.g.
                // a bank name "Axis" gives "Axis " followed by the card type name.
                if (!cardOption?.bankName.equals("null", ignoreCase = true)) {
                    tvBankName.text = StringBuilder().append(cardOption?.bankName).append(' ')
                        .append(cardOption?.cardBinInfo?.cardType?.typeName).toString()
                }
                tvCardNumber.text = cardOption?.cardNumber

                cardOption?.let {
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        ImageParam(
                            it, true, R.drawable.payu_cards_placeholder
                        ), ImageCallback(cardIssuerIcon)
                    )
                }
            }

            PaymentType.BNPL -> {
                // Phone number ; Bank Name
                val sodexoOption = selectedOption as BnplOption
                // display phone number
                tvCardNumber.text = sodexoOption.phoneNumber
                // display bank name
                tvBankName.text = sodexoOption.bankName

                SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                    ImageParam(sodexoOption, false, R.drawable.payu_wallet), ImageCallback(
                        cardIssuerIcon
                    )
                )
            }

            else -> {}
        }


        tvYes.setOnClickListener {
            if (ViewUtils.isInternetAvailable(requireContext())) {
                ViewUtils.dismissSnackBar()
                val paymentOption: PaymentOption? = selectedOption
                if (paymentOption != null) {
                    // Only the second element of the stored pair is used; it is written into the
                    // option's phoneNumber, or an empty string when absent, before the delete
                    // request.
                    val cachedIdentifier =
                        Utils.getGlobalVaultStoredUserToken(requireActivity().applicationContext)
                            .second
                    selectedOption?.phoneNumber = cachedIdentifier ?: ""
                    // With no viewmodel, no delete request is sent, though the sheet is still
                    // dismissed below.
                    savedOptionsViewModel?.let {
                        SdkUiInitializer.apiLayer?.deleteSavedOption(
                            paymentOption, it
                        )
                    }
                }
            } else {
                // When offline, a network receiver is registered and a snackbar is shown, and the
                // sheet closes without deleting.
                NetworkManager.registerReceiver(requireContext().applicationContext)
                ViewUtils.showSnackBar(
                    resources.getString(R.string.payu_no_internet_connection),
                    R.drawable.payu_no_internet,
                    activity
                )
            }
            // Runs on both the online and offline paths, so a single tap always closes the sheet.
            sheet.dismiss()
        }

        noBtn.setOnClickListener {
            // Closes through the stored field, which onDeleteClicked set to the sheet being shown.
            bottomSheet?.dismiss()
        }
    }

    private fun showError(errorResponse: ErrorResponse) {
        ViewUtils.showSnackBar(errorResponse.errorMessage, R.drawable.payu_error, activity)
    }

    /**
     * Hides the dialog and clears the activity-level progress flag, whatever the outcome.
     */
    private fun onDeleteResult(isDeleteSuccess: Boolean) {
        ViewUtils.hideProgressDialog()
        activityViewModel?.progressDialogVisible?.value = false
    }

    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }


    private fun handleProgress(event: Event<Boolean>) {
        // Only a true value shows the dialog; false or null hides it.
        if (event.contentIfNotHandled == true) ViewUtils.showProgressDialog(context)
        else ViewUtils.hideProgressDialog()
    }

    companion object
}
