/*
 * Offer filtering, connectivity watching and bottom-sheet fillers for the checkout.
 * OfferFilterManager holds the last fetched offers and a stack of payment types, one pushed per
 * screen entered and popped on back, and recomputes the offer list for the type on top.
 * NetworkManager holds at most one connectivity receiver at a time. Bottom-sheet handlers fill a
 * sheet's inflated view and act on its button.
 */
package com.payu.ui.model.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import `in`.pelravex.mobileriskmanager.EnachFeedbackListener
import `in`.pelravex.mobileriskmanager.R
import java.util.Stack

/** Told when the offer view should change or the offers shown for the current payment type change. */
interface OfferFilterListener {
    /**
     * Only the first flag must be given; auto-apply and back-stack handling default to false.
     */
    fun showChangeOfferView(shouldShowChangeOffer: Boolean, isAutoApply: Boolean = false, handleBackstack: Boolean = false)
    /**
     * The default ignores the update, so a listener that shows offers must override it.
     */
    fun offerDetails(fetchOfferDetails: FetchOfferDetails?) {}
}

/**
 * Keeps the fetched offers and filters payment modes and options by the offer the user picked:
 * an offer applies to the payment types it lists (all types when it lists none).
 */
object OfferFilterManager {
    private var allOffers: FetchOfferDetails? = null
    private var currentOffers: FetchOfferDetails? = null
    /**
     * One entry per screen entered for a payment type; the top picks which offers are current, and
     * an empty stack means all offers.
     */
    private val paymentTypeStack = Stack<PaymentType>()

    private fun applies(offer: OfferInfo?, type: PaymentType?): Boolean {
        // A missing offer or type never excludes anything.
        if (offer == null || type == null) return true
        if (offer.paymentTypes.isEmpty()) return true
        val category = Utils.getCategoryForOffer(type.name)
        // Matches the type's offer category or its raw name, ignoring case. Example: UPI_INTENT
        // maps to category "UPI", so an offer listing "upi" applies.
        return offer.paymentTypes.any { it.equals(category, true) || it.equals(type.name, true) }
    }

    private fun offersFor(type: PaymentType?): FetchOfferDetails? {
        // Null until a fetch is stored; with no type the whole fetch is returned unfiltered.
        val offers = allOffers ?: return null
        if (type == null) return offers
        return FetchOfferDetails(offers.offers.filterTo(ArrayList()) { applies(it, type) })
    }

    fun filterOffersForPaymentType(excludePersonalised: Boolean, details: FetchOfferDetails) {
        allOffers = details
        // Filtered for the type on top of the stack, so a fetch that arrives on a nested screen
        // still shows only that screen's offers.
        currentOffers = offersFor(if (paymentTypeStack.isEmpty()) null else paymentTypeStack.peek())
    }

    fun getCurrentOfferList(): FetchOfferDetails? = currentOffers

    fun filterPaymentMode(offer: OfferInfo, modes: ArrayList<PaymentMode>?): ArrayList<PaymentMode> =
        modes?.filterTo(ArrayList()) { applies(offer, it.type) } ?: ArrayList()

    fun filterPaymentOption(type: PaymentType?, options: ArrayList<PaymentOption>?): ArrayList<PaymentOption>? {
        val offer = InternalConfig.userSelectedOfferInfo ?: return options
        // With no user-selected offer the same list is returned; when the offer does not apply, a
        // new empty list is returned.
        return if (applies(offer, type)) options else ArrayList()
    }

    fun filterRecommendedMode(modes: ArrayList<PaymentMode>): ArrayList<PaymentMode> {
        val offer = InternalConfig.userSelectedOfferInfo ?: return modes
        return filterPaymentMode(offer, modes)
    }

    fun filterSavedPaymentMode(modes: ArrayList<PaymentMode>?): ArrayList<PaymentMode>? {
        val offer = InternalConfig.userSelectedOfferInfo ?: return modes
        return filterPaymentMode(offer, modes)
    }

    fun handleOfferListForSelectedPaymentMode(
        list: ArrayList<PaymentOption>? = null,
        paymentType: PaymentType?,
        offerFilterListener: OfferFilterListener
    ) {
        // A null type is not pushed, but current offers are still reset to the full list.
        paymentType?.let { paymentTypeStack.push(it) }
        currentOffers = offersFor(paymentType)
        offerFilterListener.offerDetails(currentOffers)
    }

    fun handleOfferListForEMITenures(list: ArrayList<PaymentOption>, offerFilterListener: OfferFilterListener) =
        handleOfferListForSelectedPaymentMode(list, PaymentType.EMI, offerFilterListener)

    fun updateOfferListOnBackPress(offerFilterListener: OfferFilterListener) {
        // Pops only when something is there; the top follows the screen order only while every
        // push is matched by a back press or a reset.
        if (paymentTypeStack.isNotEmpty()) paymentTypeStack.pop()
        currentOffers = offersFor(if (paymentTypeStack.isEmpty()) null else paymentTypeStack.peek())
        offerFilterListener.offerDetails(currentOffers)
    }

    /**
     * Leaves currentOffers as they were; resetOfferFilterData also restores the full list.
     */
    fun resetOfferPaymentTypeFlowStack() = paymentTypeStack.clear()

    fun resetOfferFilterData() {
        paymentTypeStack.clear()
        currentOffers = allOffers
    }
}

/** Watches connectivity after a "no internet" notice and clears the notice once back online. */
object NetworkManager {
    private var receiver: BroadcastReceiver? = null

    @Suppress("DEPRECATION")
    fun registerReceiver(context: Context) {
        // A receiver already held makes this call a no-op.
        if (receiver != null) return
        receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // Dismisses the notice only when a check finds the network reachable; broadcasts
                // about losing connectivity leave it alone.
                if (ViewUtils.isInternetAvailable(c)) ViewUtils.dismissSnackBar()
            }
        }
        // CONNECTIVITY_ACTION is deprecated on newer Android versions, hence the suppression.
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun unRegisterReceiver(context: Context) {
        // Any exception from unregistering, such as a receiver not registered with this context,
        // is swallowed, and the field is cleared either way so a later register works.
        receiver?.let { runCatching { context.unregisterReceiver(it) } }
        receiver = null
    }
}

/** A sheet filler the checkout host shows with the layout it is paired with. */
abstract class BottomSheetManager : RoundedCornerBottomSheet.OnBottomSheetListener {
    /**
     * Empty defaults, so a handler only supplies getInflatedView and any close action.
     */
    override fun handleBottomSheetClose() {}
    override fun bottomSheetAttach() {}
    override fun bottomSheetDetach() {}
}

/** Closed-loop wallet "load and pay": shows the balance and loads the shortfall. */
class ClwBottomSheetHandler(
    private val context: Context?,
    private val onLoad: (Double) -> Unit,
    private val walletName: String?,
    private val balance: String,
    private val amount: String
) : BottomSheetManager() {
    override fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
        // Text that does not parse counts as 0. Example: amount "500", balance "320" gives 180.0;
        // balance "600" gives -100.0, which the button turns into 0.0.
        val shortfall = (amount.toDoubleOrNull() ?: 0.0) - (balance.toDoubleOrNull() ?: 0.0)
        view.findViewById<TextView>(R.id.tvTitle)?.text = walletName
        view.findViewById<TextView>(R.id.tvMessage)?.text = "Balance $balance, amount $amount"
        view.findViewById<Button>(R.id.btnProceed)?.setOnClickListener {
            // The load callback runs before the sheet is dismissed.
            onLoad(if (shortfall > 0) shortfall else 0.0)
            roundedCornerBottomSheet.dismissAllowingStateLoss()
        }
    }
}

/** eNACH feedback sheet: closing it hands the held result on. */
class EnachDialogHandler(private val listener: EnachFeedbackListener) : BottomSheetManager() {
    override fun getInflatedView(view: View, roundedCornerBottomSheet: RoundedCornerBottomSheet) {
        // The button only dismisses the sheet; onFeedbackDone is reported from
        // handleBottomSheetClose, not from the click.
        view.findViewById<Button>(R.id.btnProceed)?.setOnClickListener {
            roundedCornerBottomSheet.dismissAllowingStateLoss()
        }
    }

    override fun handleBottomSheetClose() = listener.onFeedbackDone()
}
