/*
 * Builds card-payment screens on SDK view models. AddCardFragment sends form input to
 * CardInputViewModel and shows the card icon, error text and submit state it publishes. Its pay
 * button fills the card or Sodexo option, then applies an offer key. EmiTenureFragment passes its
 * arguments as factory params to EmiListViewModel and lists the priced tenures. On pay, it sends
 * the chosen option with a header to the API layer.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.EMIOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.base.models.ImageDetails
import com.payu.base.models.PaymentOption
import com.payu.ui.model.adapters.HorizontalAdapter
import com.payu.ui.model.utils.ImageViewUtils
import `in`.pelravex.mobileriskmanager.CardExpiryCvvBinder
import `in`.pelravex.mobileriskmanager.CardInputViewModel
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import `in`.pelravex.mobileriskmanager.EmiListViewModel
import `in`.pelravex.mobileriskmanager.R
import `in`.pelravex.mobileriskmanager.SdkViewModelFactory

/** New card entry (cards, card EMI and Sodexo): the form logic lives in CardInputViewModel and the binders. */
class AddCardFragment : Fragment() {
    /**
     * Created in onViewCreated, so it is null before the view exists.
     */
    var viewModel: CardInputViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so each form gets its own instance. The CheckoutViewModel below
        // is activity-scoped and shared with the host.
        val vm = ViewModelProvider(this, SdkViewModelFactory(requireActivity().application, HashMap()))[CardInputViewModel::class.java]
        viewModel = vm
        // The flow it was opened from ("Cards", "Sodexo") picks the card rules and what is paid.
        arguments?.getString("initiated_from")?.let { vm.paymentMode = it }
        ViewModelProvider(requireActivity())[CheckoutViewModel::class.java].setHeaderText("L2 CARD")
        val binder = CardExpiryCvvBinder(vm)
        binder.bindViews(view)
        // The binder's observers get the activity as owner, not viewLifecycleOwner.
        binder.observeViewModel(requireActivity())
        val cardNumber = view.findViewById<EditText>(R.id.etCardNumber)
        cardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit, including programmatic setText, sends the whole current text; null
            // becomes empty.
            override fun afterTextChanged(s: Editable?) = vm.onCardNumberInput(s?.toString() ?: "")
        })
        vm.cardIconId.observe(viewLifecycleOwner) { view.findViewById<ImageView>(R.id.ivCardType).setImageResource(it) }
        vm.cardNumberErrorData.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.tvCardNumberError).text = it }
        val pay = view.findViewById<Button>(R.id.btnPay)
        // A null state counts as disabled.
        vm.isSubmitEnabledData.observe(viewLifecycleOwner) { pay.isEnabled = it == true }
        pay.setOnClickListener {
            // Sodexo uses its own option object. Any other mode, including a missing argument,
            // pays with the card option. Each branch fills the option from the form before
            // applying the offer key to the same object.
            if (vm.paymentMode == "Sodexo") {
                vm.fillSodexoOption(vm.sodexoOption)
                vm.applyOfferKey(vm.sodexoOption)
            } else {
                vm.fillCardOption(vm.cardOption)
                vm.applyOfferKey(vm.cardOption)
            }
        }
    }
}

/** EMI tenure choice for a card or cardless EMI plan; the logic lives in EmiViewModel. */
class EmiTenureFragment : Fragment() {
    /**
     * The last tapped row. It stays null until a tap, so pay does nothing before a choice.
     */
    private var selected: PaymentOption? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_emi_tenure, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val tenures: ArrayList<PaymentOption> = arguments?.getParcelableArrayList("emiList") ?: ArrayList()
        val params = HashMap<String, Any>()
        // paymentState is forwarded only when present. Both entries reach EmiListViewModel through
        // the factory params map.
        arguments?.get("paymentState")?.let { params["paymentState"] = it }
        params["emiList"] = tenures
        val vm = ViewModelProvider(this, SdkViewModelFactory(requireActivity().application, params))[EmiListViewModel::class.java]
        view.findViewById<TextView>(R.id.tvTitle).text = tenures.firstOrNull()?.bankName
        vm.summaryData.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.tvMessage).text = it }
        val list = view.findViewById<RecyclerView>(R.id.rvSheetList).apply { layoutManager = LinearLayoutManager(context) }
        // The rows are the tenures as the payment service priced them.
        vm.emiOptionsData.observe(viewLifecycleOwner) { priced ->
            val labels = ArrayList(priced.map { option ->
                (option as? EMIOption)?.let { "${it.months} months: ${Utils.getFormattedAmount(it.emiValue, requireContext())}" } ?: option.bankName ?: ""
            })
            // The adapter hands back only the label, so the tapped option is found by the label's
            // position in labels.
            list.adapter = HorizontalAdapter(labels) { label ->
                selected = priced.getOrNull(labels.indexOf(label))
                vm.onEmiSelected(selected as? EMIOption, label, label)
            }
        }
        vm.emiRequestData.observe(viewLifecycleOwner) { vm.calculateEmi(it) }
        // Called only after both observers are registered, so the request it produces reaches
        // calculateEmi.
        vm.updateEmiRequest()
        view.findViewById<Button>(R.id.btnPay).setOnClickListener {
            // The header total is the configured amount plus this option's additional charge, as
            // computed by getToolbar.
            val option = selected ?: return@setOnClickListener
            SdkUiInitializer.apiLayer?.updatePaymentState(
                Utils.getPaymentModel(option, null), ViewUtils.getToolbar(requireContext(), option.additionalCharge)
            )
        }
    }
}

/** Puts a fetched card-issuer logo into an image view. */
open class ImageCallback(private val imageView: ImageView?) : OnFetchImageListener {
    /**
     * Delegates to ImageViewUtils, which skips a null image view.
     */
    override fun onImageGenerated(result: ImageDetails) = ImageViewUtils.setImage(imageView, result)
}

/**
 * Adds no behaviour to ImageCallback.
 */
class SavedCardImageCallback(imageView: ImageView?) : ImageCallback(imageView)
