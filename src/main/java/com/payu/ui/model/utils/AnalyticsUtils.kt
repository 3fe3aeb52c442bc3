/*
 * Analytics helpers for the checkout that write each event to the debug log under one tag. Every
 * public log method takes a context and any number of values and passes an event label and the
 * values to one private writer, which joins the values with commas; the context is not read.
 * Example: logMakePaymentEvent(ctx, "UPI", 100) writes "Make payment UPI, 100". A separate mapper
 * turns a payment type into the label shown for its call to action.
 */
package com.payu.ui.model.utils

import android.content.Context
import android.util.Log
import com.payu.base.models.PaymentType

/** Checkout analytics: each event is written to the log with its values. */
object AnalyticsUtils {
    private const val TAG = "CheckoutAnalytics"

    private fun log(event: String, args: Array<out Any?>) {
        // joinToString separates values with ", " and prints null as "null".
        Log.d(TAG, "$event ${args.joinToString()}")
    }

    /**
     * A when expression over an enum with no else branch must list every constant, so adding a
     * PaymentType stops this compiling until it is mapped; UPI and UPI_INTENT share the label
     * "UPI".
     */
    fun getCTANameValueForPaymentType(type: PaymentType?): String? = when (type) {
        PaymentType.CARD -> "Cards"
        PaymentType.NB -> "Net Banking"
        PaymentType.UPI, PaymentType.UPI_INTENT -> "UPI"
        PaymentType.WALLET -> "Wallet"
        PaymentType.EMI -> "EMI"
        PaymentType.BNPL -> "BNPL"
        PaymentType.L1_OPTION -> "L1 Option"
        PaymentType.NEFTRTGS -> "NEFT/RTGS"
        PaymentType.SODEXO -> "Sodexo"
        PaymentType.CLOSED_LOOP_WALLET -> "Closed Loop Wallet"
        null -> null
    }

    fun logCheckoutL1CTAClickEvent(context: Context, vararg args: Any?) = log("L1 CTA", args)
    fun logCheckoutScreenLoadedEvent(context: Context, vararg args: Any?) = log("Checkout screen loaded", args)
    fun logGvDataShown(context: Context, vararg args: Any?) = log("GV data shown", args)
    fun logGVDataForKibana(context: Context, vararg args: Any?) = log("GV data", args)
    fun logData(context: Context, vararg args: Any?) = log("Data", args)
    fun logBackButtonClickEvent(context: Context, vararg args: Any?) = log("Back button", args)
    fun logL3CTAClickEvent(context: Context, vararg args: Any?) = log("L3 CTA", args)
    fun logL2ClickEvents(context: Context, vararg args: Any?) = log("L2 click", args)
    fun logMakePaymentEvent(context: Context, vararg args: Any?) = log("Make payment", args)
    fun logManageCard(context: Context, vararg args: Any?) = log("Manage card", args)
    fun logCardsL2ClickEvents(context: Context, vararg args: Any?) = log("Cards L2 click", args)
    fun logTilesData(context: Context, vararg args: Any?) = log("Tiles", args)
    fun logTilesDataForKibana(context: Context, vararg args: Any?) = log("Tiles data", args)
    fun logVerify(context: Context, vararg args: Any?) = log("Verify", args)
    fun logVerifyVpa(context: Context, vararg args: Any?) = log("Verify VPA", args)
    fun logEmiTenureClicked(context: Context, vararg args: Any?) = log("EMI tenure", args)
    fun logEventNameForKibana(context: Context, vararg args: Any?) = log("Event", args)
    fun logGetQuickPayOptionsEvent(context: Context, vararg args: Any?) = log("Quick pay options", args)
}
