/*
 * Checkout helpers: stored user data in one private preferences file, lookups and splits over
 * payment-mode lists, offer and custom-note checks, amount and card-number formatting, and input
 * validation. Bank splits, UPI intent apps and the general custom note are cached in this object
 * by one call and read back by later getters, so the setting call must come first.
 * Transaction-type checks read the API layer held by SdkUiInitializer.
 */
package com.payu.ui.model.utils

import android.content.Context
import com.payu.base.models.CardScheme
import com.payu.base.models.CustomNote
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.SdkUiInitializer
import `in`.pelravex.mobileriskmanager.R
import java.util.Calendar
import java.util.Locale

/** Checkout helpers: stored user data, payment-mode lists, amounts and input checks. */
object Utils {

    private const val PREFS = "payu_checkout_prefs"
    private const val KEY_GV_TOKEN = "gv_user_token"
    private const val KEY_GV_PHONE = "gv_user_phone"
    private const val KEY_CONSENT = "user_consent"
    private const val KEY_GAID = "gaid_token"
    /**
     * At most this many ranked banks go to the top list.
     */
    private val TOP_BANK_LIMIT = 6

    /** The custom note meant for every payment type, set by [isCustomeNoteCategoryNull]. */
    var customNote: String? = null
    /**
     * Filled by filterBankList; empty until it runs.
     */
    private var topBanks = ArrayList<PaymentOption>()
    private var otherBanks = ArrayList<PaymentOption>()
    /**
     * Filled by getIntentAppsList and read back by getUpiIntentList.
     */
    private var upiIntentApps = ArrayList<PaymentOption>()

    val isSiTxn: Boolean
        get() = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null

    /**
     * The property getter already has the JVM name isSiTxn, so this function needs another JVM
     * name to avoid a clash.
     */
    @JvmName("isSiTxnNow")
    fun isSiTxn(): Boolean = isSiTxn

    fun getSIParams(): PayUSIParams? = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams

    // region stored user data
    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Token first, phone second; each is null when never stored.
     */
    fun getGlobalVaultStoredUserToken(context: Context): Pair<String?, String?> =
        Pair(prefs(context).getString(KEY_GV_TOKEN, null), prefs(context).getString(KEY_GV_PHONE, null))

    fun storeGlobalVaultUserToken(context: Context, token: String?, phone: String?) {
        // Putting a null value removes that key, so storing null clears it.
        prefs(context).edit().putString(KEY_GV_TOKEN, token).putString(KEY_GV_PHONE, phone).apply()
    }

    /**
     * Three states: null when never stored, otherwise the stored value.
     */
    fun getUserConsent(context: Context): Boolean? =
        if (prefs(context).contains(KEY_CONSENT)) prefs(context).getBoolean(KEY_CONSENT, false) else null

    fun storeUserConsent(context: Context, consent: Boolean?) {
        // Null removes the key, so getUserConsent returns null again; apply writes in the
        // background.
        if (consent == null) prefs(context).edit().remove(KEY_CONSENT).apply()
        else prefs(context).edit().putBoolean(KEY_CONSENT, consent).apply()
    }

    fun getGaidToken(context: Context): String? = prefs(context).getString(KEY_GAID, null)

    fun storeGaidToken(context: Context, gaid: String) {
        prefs(context).edit().putString(KEY_GAID, gaid).apply()
    }
    // endregion

    // region payment modes and options
    fun getValueFromPaymentOption(keyName: String, paymentOption: HashMap<*, *>?): Any? =
        paymentOption?.get(keyName)

    /** The offer category a pg or payment-type name belongs to. */
    fun getCategoryForOffer(pg: String?): String? = when (pg?.uppercase(Locale.ROOT)) {
        // Compared in upper case, but an unknown name comes back unchanged. Example: "cc" gives
        // "CARD", "Foo" gives "Foo".
        null -> null
        "CC", "DC", "CARD", "SODEXO" -> "CARD"
        "NB", "NETBANKING" -> "NB"
        "UPI", "UPI_INTENT", "INTENT", "TEZ" -> "UPI"
        "CASH", "WALLET", "CLOSED_LOOP_WALLET" -> "WALLET"
        "EMI" -> "EMI"
        "BNPL" -> "BNPL"
        else -> pg
    }

    fun getPaymentModel(paymentOption: PaymentOption, paymentFlowState: PaymentFlowState?): PaymentModel =
        PaymentModel().apply {
            this.paymentOption = paymentOption
            this.paymentFlowState = paymentFlowState
        }

    /**
     * Only the first mode of the type is used.
     */
    fun getPaymentOptionFromModeList(modes: ArrayList<PaymentMode>?, type: PaymentType?): PaymentMode? =
        modes?.firstOrNull { it.type == type }

    fun getPaymentOptionList(modes: ArrayList<PaymentMode>?, type: PaymentType?): ArrayList<PaymentOption>? =
        getPaymentOptionFromModeList(modes, type)?.optionDetail

    /** The saved (quick) options of one type, e.g. the saved banks shown above the full list. */
    fun getSavedOptionsList(modes: ArrayList<PaymentMode>?, type: PaymentType?): ArrayList<PaymentOption> {
        val list = ArrayList<PaymentOption>()
        // Unlike getPaymentOptionList, gathers options from every mode of the type into a new
        // list.
        modes?.filter { it.type == type }?.forEach { mode -> mode.optionDetail?.let { list.addAll(it) } }
        return list
    }

    fun getSodexoPaymentOptionList(modes: ArrayList<PaymentMode>?): ArrayList<PaymentMode>? =
        modes?.filterTo(ArrayList()) { it.type == PaymentType.SODEXO }

    fun getUpiCollectPaymentOption(list: ArrayList<PaymentOption>?): PaymentOption? =
        list?.firstOrNull { it.paymentType == PaymentType.UPI }

    fun getIntentAppsList(list: ArrayList<PaymentOption>?): ArrayList<PaymentOption> {
        // Also caches the result for getUpiIntentList; a null list caches an empty one.
        upiIntentApps = list?.filterTo(ArrayList()) { it.paymentType == PaymentType.UPI_INTENT } ?: ArrayList()
        return upiIntentApps
    }

    fun getUpiIntentList(): ArrayList<PaymentOption> = upiIntentApps

    /** Splits a bank list into top banks (those with a priority, in priority order) and the rest. */
    fun filterBankList(list: ArrayList<PaymentOption>?) {
        // Only options with a positive priority rank, lowest first, and the first six become top
        // banks. Example: priorities 0, 3, 1, 0, 2 give top banks 1, 2, 3 and leave the two
        // zero-priority banks, in their order, as the rest; a seventh ranked bank goes to the
        // rest.
        val ranked = list?.filter { it.priority > 0 }?.sortedBy { it.priority }?.take(TOP_BANK_LIMIT) ?: emptyList()
        topBanks = ArrayList(ranked)
        // A null list clears both caches.
        otherBanks = list?.filterTo(ArrayList()) { it !in ranked } ?: ArrayList()
    }

    fun getTopBankList(): ArrayList<PaymentOption> = topBanks

    fun getOtherBanksList(): ArrayList<PaymentOption> = otherBanks

    private fun optionName(option: PaymentOption): String? =
        ((option.otherParams as? HashMap<*, *>)?.get("bankCode") as? String) ?: option.bankName

    fun isPaymentOptionAvailable(list: ArrayList<PaymentOption>?, name: String): Boolean =
        list?.any { optionName(it).equals(name, true) || it.bankName.equals(name, true) } == true

    fun isPaymentTypeAvailable(list: ArrayList<PaymentOption>?, type: PaymentType): Boolean =
        list?.any { it.paymentType == type } == true

    fun isUpiIntentAvailable(list: ArrayList<PaymentOption>?): Boolean =
        isPaymentTypeAvailable(list, PaymentType.UPI_INTENT)

    fun isListHasItemsWithoutSodexoAndClw(list: ArrayList<PaymentMode>?): Boolean =
        list?.any { it.type != PaymentType.SODEXO && it.type != PaymentType.CLOSED_LOOP_WALLET } == true

    fun isNonSodexoCardPresent(list: ArrayList<PaymentMode>?): Boolean =
        list?.any { it.type == PaymentType.CARD } == true

    fun isEnachPayment(type: PaymentType?): Boolean =
        type == PaymentType.NB && getSIParams() != null

    fun getEligibleEmiTenuresList(list: ArrayList<PaymentOption>?): ArrayList<PaymentOption>? =
        list?.filterTo(ArrayList()) { (it as? EMIOption)?.isEligible != false }
    // endregion

    // region offers
    fun isOfferSelected(): Boolean = InternalConfig.selectedOfferInfo != null

    fun isOfferAvailableInPaymentType(type: PaymentType): Boolean {
        val offer = InternalConfig.userSelectedOfferInfo ?: return false
        // Compares only the type's category. Example: CLOSED_LOOP_WALLET maps to "WALLET", so an
        // offer listing "CLOSED_LOOP_WALLET" matches OfferFilterManager's check but not this one.
        return offer.paymentTypes.isEmpty() || offer.paymentTypes.any { it.equals(getCategoryForOffer(type.name), true) }
    }

    fun isOfferAvailable(code: String?, type: PaymentType): Boolean =
        isOfferAvailableInPaymentType(type) || (type == PaymentType.EMI && InternalConfig.offerBankListEmi?.contains(code) == true)
    // endregion

    // region custom notes
    fun isCustomeNoteCategoryNull(notes: ArrayList<CustomNote>?): Boolean {
        // The first note with no category applies to all types; customNote is overwritten on every
        // call, becoming null when none exists.
        val note = notes?.firstOrNull { it.custom_note_category.isNullOrEmpty() }
        customNote = note?.custom_note
        return note != null
    }

    fun getCustomeNoteDetails(type: PaymentType?, notes: ArrayList<CustomNote>?): String? =
        notes?.firstOrNull { it.custom_note_category?.contains(type) == true }?.custom_note
    // endregion

    // region amounts and text
    fun getFormattedAmount(amount: Double?, context: Context): String =
        if (amount == null) "" else "\u20B9" + formatAmount(amount.toString())

    fun formatAmount(amount: String?): String {
        // Text that does not parse is returned unchanged, and null becomes empty.
        val value = amount?.toDoubleOrNull() ?: return amount ?: ""
        // The fixed locale keeps the comma grouping and dot decimal whatever the device locale.
        // Example: "1234567.891" gives "1,234,567.89".
        return String.format(Locale.ENGLISH, "%,.2f", value)
    }

    fun getFormattedString(cardNumber: String?, scheme: CardScheme?): String {
        val digits = cardNumber?.replace(" ", "") ?: return ""
        // Amex groups are 4-6-5; other schemes get enough groups of four for every digit. Example:
        // 19 digits give "1234 5678 9012 3456 789".
        val groups = if (scheme == CardScheme.AMEX) listOf(4, 6, 5) else List((digits.length + 3) / 4) { 4 }
        val parts = ArrayList<String>()
        var index = 0
        for (size in groups) {
            if (index >= digits.length) break
            parts.add(digits.substring(index, minOf(index + size, digits.length)))
            index += size
        }
        // Digits beyond the Amex 15 are appended as one extra group.
        if (index < digits.length) parts.add(digits.substring(index))
        return parts.joinToString(" ")
    }

    fun getMaskedAccountNoForTpv(resId: Int, context: Context, accountNo: String): String =
        context.getString(resId, if (accountNo.length > 4) "XXXX" + accountNo.takeLast(4) else accountNo)

    fun phoneNumberLabel(type: PaymentType?): String =
        if (type == PaymentType.UPI) "UPI ID or phone number" else "Phone number"
    // endregion

    // region card checks
    fun getCardIconId(scheme: CardScheme?): Int = when (scheme) {
        CardScheme.VISA -> R.drawable.payu_visa
        CardScheme.MAST -> R.drawable.payu_master_card
        CardScheme.AMEX -> R.drawable.payu_amex
        CardScheme.RUPAY, CardScheme.RUPAYCC -> R.drawable.payu_rupay
        CardScheme.MAES, CardScheme.SMAE -> R.drawable.payu_maestro
        CardScheme.DINR -> R.drawable.payu_dinersclub
        CardScheme.JCB -> R.drawable.payu_jcb
        CardScheme.DISCOVER -> R.drawable.payu_discover
        CardScheme.SODEXO -> R.drawable.payu_sodexo
        else -> R.drawable.payu_cards
    }

    /**
     * Counts the spaces the formatter adds: 15 Amex digits plus two spaces is 17, 14 digits
     * grouped in fours plus three spaces is 17, and 19 digits plus four spaces is 23.
     */
    fun getCardInputMaxLength(scheme: CardScheme?): Int = when (scheme) {
        CardScheme.AMEX -> 17
        CardScheme.DINR -> 17
        else -> 23
    }

    fun getCvvInputLength(scheme: CardScheme?): Int = if (scheme == CardScheme.AMEX) 4 else 3

    fun isAmexCard(cardNumber: String?): Boolean {
        val digits = cardNumber?.replace(" ", "") ?: return false
        return digits.startsWith("34") || digits.startsWith("37")
    }

    /**
     * Only SMAE is treated as needing no CVV.
     */
    fun isCvvLessCard(scheme: CardScheme?): Boolean = scheme == CardScheme.SMAE

    fun isValidCvvLength(scheme: CardScheme?, length: Int): Boolean = length == getCvvInputLength(scheme)

    fun isValidCvv(cvv: String?, scheme: CardScheme?): Boolean =
        cvv != null && cvv.all { it.isDigit() } && isValidCvvLength(scheme, cvv.length)

    /**
     * Takes the digit count without spaces; Maestro-type schemes accept any length from 12 to 19.
     */
    fun isValidCardLength(scheme: CardScheme?, length: Int): Boolean = when (scheme) {
        CardScheme.AMEX -> length == 15
        CardScheme.DINR -> length == 14
        CardScheme.MAES, CardScheme.SMAE -> length in 12..19
        else -> length == 16 || length == 19
    }

    /** "MM/YY" in the future (the current month still counts). */
    fun isValidExpiry(expiry: String?): Boolean {
        val parts = expiry?.split("/") ?: return false
        // Exactly two characters on each side, so getExpiryYear always turns the year into 20YY.
        if (parts.size != 2 || parts[0].length != 2 || parts[1].length != 2) return false
        val month = parts[0].toIntOrNull() ?: return false
        val year = getExpiryYear(parts[1]).toIntOrNull() ?: return false
        if (month !in 1..12) return false
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        // Calendar months start at 0, hence the +1; in month 5 of the current year "05" for that
        // year passes and "04" fails.
        return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1)
    }

    /**
     * Two-digit years are placed in the 2000s; any other length is returned unchanged.
     */
    fun getExpiryYear(year: String): String = if (year.length == 2) "20$year" else year

    /**
     * Empty or null text is not a number.
     */
    fun isValidNumber(text: String?): Boolean = !text.isNullOrEmpty() && text.all { it.isDigit() }

    fun isValidNumberFormat(cardNumber: String?): Boolean =
        !cardNumber.isNullOrEmpty() && cardNumber.replace(" ", "").all { it.isDigit() }

    fun luhn(cardNumber: String?): Boolean {
        // Spaces are removed first; any other non-digit, or no digits at all, fails.
        val digits = cardNumber?.replace(" ", "") ?: return false
        if (digits.isEmpty() || !digits.all { it.isDigit() }) return false
        var sum = 0
        digits.reversed().forEachIndexed { i, c ->
            var d = c - '0'
            // Counting from the right, every second digit is doubled and 9 is taken off results
            // above 9. Example: "79927398713" sums to 70, so it passes.
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    fun isValidPanNumber(pan: String?): Boolean =
        pan != null && Regex("[A-Z]{5}[0-9]{4}[A-Z]").matches(pan.uppercase(Locale.ROOT))

    fun isValidPhoneNumber(phone: String?): Boolean =
        phone != null && Regex("[6-9][0-9]{9}").matches(phone)

    fun isValidVPA(vpa: String?): Boolean =
        vpa != null && Regex("[A-Za-z0-9.\\-_]{2,256}@[A-Za-z][A-Za-z0-9]{1,64}").matches(vpa)
    // endregion
}
