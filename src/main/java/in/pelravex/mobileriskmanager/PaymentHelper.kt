/*
 * Validates and formats payment amounts, maps card, bank, wallet, UPI, EMI and billing data
 * between checkout models, and builds the short subtitle text shown for each payment mode. Most
 * helpers are lookups over lists of BankEntry or PaymentOption that match names ignoring case, but
 * several read or write shared state on PaymentModeBuilder and InternalConfig. payBizMapper is the
 * main entry path: it checks the caller's PayUPaymentParams, throws RuntimeException on the first
 * missing or malformed field, and fills a PayuBizParams. It also sets PaymentModeBuilder.showAll,
 * which environmentMapper reads afterwards. Hash requests go through getHash, which parks each
 * request in pendingHashCallbacks until the listener returns hashes for it.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.DrawableType
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUBeneficiaryDetail
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentOptionOfferinfo
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuBillingLimit
import com.payu.base.models.PayuBillingRule
import com.payu.base.models.ErrorResponse
import com.payu.base.models.UserAccountInfo
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import java.math.BigDecimal
import java.net.URL
import java.security.SecureRandom
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PaymentHelper {

    // region Amount Formatting & Validation

    fun isValidAmount(amount: String?, isSiFlow: Boolean, isPaisaDivider: Boolean): Boolean {
        // With isPaisaDivider set, a null amount passes and so does any parseable number, zero or
        // negative included. Otherwise the amount must parse and, unless isSiFlow is set, be at
        // least 1.0: "0.5" then fails, "1" passes, and "abc" fails in every case.
        return if (isPaisaDivider) {
            amount == null || amount.toDoubleOrNull() != null
        } else if (amount != null && amount.toDoubleOrNull() != null) {
            isSiFlow || amount.toDouble() >= 1.0
        } else {
            false
        }
    }

    // Groups the integer part as the last three digits followed by pairs, e.g. 12,34,567
    fun formatGroupedAmount(amount: String?): String {
        // Null or empty input gives an empty string. A dot splits off the fraction, which is
        // appended unchanged at the end, so "1234.5" gives "1,234.5".
        if (amount.isNullOrEmpty()) return ""
        var remaining = amount
        var suffix: String? = ""
        val result = StringBuilder()

        if (remaining.contains(".")) {
            val split = remaining.split(".")
            remaining = split[0]
            suffix = split[1]
        }

        val chars = remaining.toCharArray()
        var digitCount = 0
        var groupCount = 0
        // Walks the integer digits right to left into result and reverses at the end. The first
        // three digits go in plain. After that groupCount cycles 0, 1, 0, 1, and each step at 0
        // puts a comma before its digit, so each further pair gets one separator: "1234567" builds
        // "765,43,21" before the reversal.
        for (i in chars.indices.reversed()) {
            when {
                digitCount < 3 -> {
                    result.append(chars[i])
                    digitCount++
                }
                groupCount < 2 -> {
                    if (groupCount == 0) {
                        result.append(",").append(chars[i])
                    } else {
                        result.append(chars[i])
                    }
                    groupCount++
                    if (groupCount == 2) groupCount = 0
                }
            }
        }

        // An empty fraction, as in "12.", counts as no suffix, so the result is "12" without the
        // dot.
        return if (suffix.isNullOrEmpty()) {
            result.reverse().toString()
        } else {
            "${result.reverse()}.$suffix"
        }
    }

    // endregion

    // region Card Helpers

    fun String?.toCardScheme(): CardScheme = when {
        // Matching ignores case. A null receiver matches nothing and gives UNKNOWN, as does any
        // unlisted text. Two spellings lead to MAST and two to DINR.
        this.equals("MASTERCARD", true) -> CardScheme.MAST
        this.equals("MAST", true) -> CardScheme.MAST
        this.equals("MAES", true) -> CardScheme.MAES
        this.equals("SMAE", true) -> CardScheme.SMAE
        this.equals("VISA", true) -> CardScheme.VISA
        this.equals("AMEX", true) -> CardScheme.AMEX
        this.equals("MAES", true) -> CardScheme.MAES
        this.equals("JCB", true) -> CardScheme.JCB
        this.equals("RUPAY", true) -> CardScheme.RUPAY
        this.equals("RUPAYCC", true) -> CardScheme.RUPAYCC
        this.equals("DINR", true) -> CardScheme.DINR
        this.equals("DINERS", true) -> CardScheme.DINR
        this.equals("DISCOVER", true) -> CardScheme.DISCOVER
        else -> CardScheme.UNKNOWN
    }

    /**
     * Only "CC", in any case, gives CC. Every other string, an empty one included, is treated as
     * DC.
     */
    fun String.toCardType(): CardType =
        if (this.equals("CC", true)) CardType.CC else CardType.DC

    /**
     * Picks ccRates or dcRates from the response by card type and returns the rounded rate of the
     * entry named after the card's scheme. Credit cards on either of the two schemes tested below
     * look up the entry named "CC" in ccRates instead, so both share one rate. A missing type or
     * scheme, a null response, or no matching entry gives 0.0.
     */
    fun getAdditionalChargeRate(cardBinInfo: CardBinInfo, response: PayuResponse?): Double {
        if (cardBinInfo.cardType == null || cardBinInfo.cardScheme == null) return 0.0

        val list: ArrayList<BankEntry>? = if (cardBinInfo.cardType == CardType.CC) {
            response?.ccRates
        } else {
            response?.dcRates
        }

        if (cardBinInfo.cardType == CardType.CC &&
            cardBinInfo.cardScheme?.name.equals(CardScheme.VISA.name)
        ) {
            return findNamedEntryValue(CardType.CC.name, response?.ccRates)
        }

        if (cardBinInfo.cardType == CardType.CC &&
            cardBinInfo.cardScheme?.name.equals(CardScheme.MAST.name)
        ) {
            return findNamedEntryValue(CardType.CC.name, response?.ccRates)
        }

        return findNamedEntryValue(cardBinInfo.cardScheme?.name, list)
    }

    fun findNamedEntryValue(name: String?, entries: ArrayList<BankEntry>?): Double {
        var value = 0.0
        // An empty or null list or name returns 0.0 without scanning.
        if (entries.isNullOrEmpty() || name.isNullOrEmpty()) return value

        for (entry in entries) {
            if (entry.name.equals(name, true)) {
                try {
                    // Rounds to two decimals, e.g. "2.456" gives 2.46. format uses Locale.US, so
                    // the decimal separator is a dot. An unparseable rate throws, is caught, and
                    // the value stays as before. When several entries match, the last parseable
                    // one wins.
                    value = "%.2f".format(Locale.US, entry.rate.toDouble()).toDouble()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return value
    }

    /**
     * Same scan as findNamedEntryValue, but returns isEnabled of the last entry whose name matches
     * ignoring case. No match, an empty list or an empty name gives false.
     */
    fun findNamedEntryEnabled(name: String?, entries: ArrayList<BankEntry>?): Boolean {
        var enabled = false
        if (entries.isNullOrEmpty() || name.isNullOrEmpty()) return enabled

        for (entry in entries) {
            if (entry.name.equals(name, true)) {
                try {
                    enabled = entry.isEnabled
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return enabled
    }

    fun requiresSiRegistrationFromManual(
        bankCode: String,
        siList: ArrayList<BankEntry>
    ): Boolean {
        var found = false
        // True when any entry in siList is named bankCode, ignoring case. Empty inputs return
        // false.
        if (bankCode.isEmpty() || siList.isEmpty()) return found

        for (entry in siList) {
            if (entry.name.equals(bankCode, true)) {
                found = true
            }
        }
        return found
    }

    /**
     * True only for a card that is not domestic and whose scheme name equals one of
     * foreignSchemes, ignoring case. A null card, a null or empty list, or a null scheme gives
     * false.
     */
    fun isCardSchemeForeign(
        foreignSchemes: ArrayList<String>?,
        cardBinInfo: CardBinInfo?
    ): Boolean {
        if (!foreignSchemes.isNullOrEmpty() && cardBinInfo != null) {
            for (scheme in foreignSchemes) {
                if (!cardBinInfo.isDomestic && scheme.equals(cardBinInfo.cardScheme?.name, true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Writes into destination and returns that same instance, so the caller's object changes in
     * place. additionalCharge and gstPercentageValue come from the source's cardBinInfo rather
     * than from source's own fields, so both are null when the source has no bin info. lookupId
     * and the converted amount and currency come from the arguments.
     */
    fun copyCardOption(
        destination: CardOption,
        source: CardOption,
        lookupId: String,
        convertedAmount: String,
        convertedCurrency: String
    ): CardOption {
        destination.apply {
            paymentType = source.paymentType
            cardBinInfo = source.cardBinInfo
            cardNumber = source.cardNumber
            additionalCharge = source.cardBinInfo?.additionalCharge
            gstPercentageValue = source.cardBinInfo?.gstPercentageValue
            nameOnCard = source.nameOnCard
            cvv = source.cvv
            expiryMonth = source.expiryMonth
            expiryYear = source.expiryYear
            shouldSaveCard = source.shouldSaveCard
            cardAlias = source.cardAlias
            this.lookupId = lookupId
            this.convertedAmount = convertedAmount
            this.convertedCurrency = convertedCurrency
        }
        return destination
    }

    // Checks the given params against the restriction maps of the same payment type;
    // a restricted value is a '|' separated list of allowed values.
    fun isCardAllowedByRestrictions(paramsMap: HashMap<String, out Any?>): Boolean {
        // When no restriction maps are configured, every card passes.
        if (PaymentModeBuilder.enforceIbiboMaps.isNullOrEmpty()) return true

        var allowed = false
        val restrictions = PaymentModeBuilder.enforceIbiboMaps
        // A param value outside its restricted list returns false at once. Otherwise every pair
        // whose payment_type matches sets allowed to true. When no
        // restriction shares the params' payment_type, nothing sets allowed and the result is
        // false.
        for ((key, value) in paramsMap) {
            for (restriction in restrictions ?: ArrayList()) {
                if (!restriction["payment_type"].isNullOrEmpty() &&
                    paramsMap["payment_type"] == restriction["payment_type"]
                ) {
                    if (key != "payment_type" && restriction.containsKey(key)) {
                        // Whitespace is stripped before splitting, so a restriction of "A | B"
                        // allows exactly "A" and "B". A null param value counts as allowed.
                        // Example: params with payment_type "CC" and a restricted key set to "B"
                        // pass against that entry, while "C" makes the whole check return false.
                        val restrictionValue = restriction[key]?.filterNot { it.isWhitespace() }
                        val values = restrictionValue?.split("|")?.toList()
                        if ((values?.contains(value.toString()) == true) || value == null) {
                            allowed = true
                        } else {
                            return false
                        }
                    } else {
                        // The payment_type pair itself, and any param key the restriction does not
                        // name, only mark the params as allowed.
                        allowed = true
                    }
                }
            }
        }

        return allowed
    }

    /**
     * Returns the first provider whose binDetails equals binDetails ignoring case. Empty input or
     * no match gives null.
     */
    fun getCardBinInfoFromList(
        binDetails: String?,
        binList: ArrayList<CardBinInfoProvider>
    ): CardBinInfoProvider? {
        if (binDetails.isNullOrEmpty()) return null
        for (provider in binList) {
            if (provider.binDetails.equals(binDetails, true)) {
                return provider
            }
        }
        return null
    }

    // endregion

    // region Bank / Wallet Helpers

    // Takes the preferred banks that are present, then fills up to three with random other options.
    fun selectRandomBanks(
        source: ArrayList<PaymentOption>,
        preferredNames: ArrayList<String>
    ): List<PaymentOption> {
        val random = SecureRandom()
        val pool = ArrayList(source)
        // When several options share a bankName, the later one replaces the earlier in byName, so
        // only the later one can be picked as preferred.
        val byName = HashMap<String?, PaymentOption>()
        for (option in source) {
            byName[option.bankName] = option
        }

        val selected = ArrayList<PaymentOption>()
        // Preferred names are taken in list order and removed from pool, so the random fill cannot
        // pick them a second time. A name absent from source is skipped.
        for (name in preferredNames) {
            if (byName.containsKey(name)) {
                val index = pool.indexOf(byName[name])
                selected.add(byName[name]!!)
                pool.removeAt(index)
            }
        }

        // With three or more preferred hits, remainingSlots is zero or less, the loop does not
        // run, and the result can hold more than three options. Otherwise SecureRandom picks
        // distinct remaining options: one preferred hit leaves two random picks.
        val remainingSlots = 3 - selected.size
        for (i in 0 until remainingSlots) {
            val index = random.nextInt(pool.size)
            selected.add(pool[index])
            pool.removeAt(index)
        }
        return selected
    }

    // endregion

    // region Label Builders

    fun getEmiOptions(emiButton: EMIOption): ArrayList<PaymentOption> {
        // Finds the EMI group for the button's type in PaymentModeBuilder.emiOptions, then returns
        // the option list of the bank whose name matches the button's bankName, ignoring case.
        // When several banks match, the last one with a non-empty list wins. No match gives a new
        // empty list.
        var options: ArrayList<PaymentOption> = ArrayList()
        val optionList = findEmiOptionList(emiButton.emiType, PaymentModeBuilder.emiOptions)
        if (!optionList.isNullOrEmpty()) {
            for (i in optionList.indices) {
                if (optionList[i].bankName.equals(emiButton.bankName, true)) {
                    if (!optionList[i].optionList.isNullOrEmpty()) {
                        options = optionList[i].optionList!!
                    }
                }
            }
        }
        return options
    }

    /**
     * Maps the EMI type to a group name and returns the option list of the first entry with that
     * bankName, ignoring case. A null type or an empty list gives null.
     */
    fun findEmiOptionList(
        emiType: EmiType?,
        list: ArrayList<PaymentOption>?
    ): ArrayList<PaymentOption>? {
        if (emiType != null && !list.isNullOrEmpty()) {
            var targetName = ""
            when (emiType) {
                EmiType.CC -> targetName = "Credit Card"
                EmiType.DC -> targetName = "Debit Card"
                EmiType.CARD_LESS -> targetName = "Cardless EMI"
            }

            for (option in list) {
                if (option.bankName.equals(targetName, true)) {
                    return option.optionList
                }
            }
        }
        return null
    }

    /**
     * Builds the one-line subtitle for a payment mode from its type, the response's enabled flags
     * and PaymentModeBuilder.quickPayEnabled. Text comes from string resources, and with a null
     * context each part read through context?.getString is concatenated as the text "null". Any
     * type or branch that sets no text falls through to the final return of the empty labelValue.
     */
    fun buildPaymentModeLabel(
        context: Context?,
        mode: PaymentMode,
        response: PayuResponse,
        isSiFlow: Boolean
    ): String? {
        var label: String?
        var quickSuffix: String?
        var count = 0

        val quickPayEnabled = PaymentModeBuilder.quickPayEnabled
        var labelValue: String? = ""

        when (mode.type) {
            // Without a context this case falls through, and the method returns an empty string.
            PaymentType.NEFTRTGS -> if (context != null) {
                return context.getString(R.string.payu_pay_with_neft_rtgs)
            }

            PaymentType.UPI -> {
                // Quick-pay SI text. With no app list, or with more than four apps, a fixed
                // resource string is returned. Otherwise the apps are appended to the SI prefix:
                // [A, B, C] becomes "prefix A,", then "prefix A, B or", then "prefix A, B or C".
                if (quickPayEnabled && (response.isVpaSiEnabled || isSiFlow && response.isVpaSiEnabled)) {
                    label = context?.getString(R.string.payu_using_your_vpa_si)
                    val appList = response.vpaAppList
                    if (appList == null) {
                        return context!!.getString(R.string.payu_using_your_vpa_app)
                    } else if (appList.size <= 4) {
                        for (i in appList.indices) {
                            label = when {
                                i == appList.size - 1 -> "$label ${appList[i]}"
                                i == appList.size - 2 -> "$label ${appList[i]} or"
                                else -> "$label ${appList[i]},"
                            }
                        }
                        return label
                    } else {
                        return context!!.getString(R.string.payu_using_your_vpa_app)
                    }
                } else if (!quickPayEnabled && isSiFlow && response.isUpiEnabled && response.isUpiIntentEnabled) {
                    // The three SI branches read different groups of optionDetail: index 2 when
                    // UPI intent is also enabled, index 1 when only UPI is enabled, and index 0
                    // otherwise. optionDetail must hold at least that many groups.
                    val intentList = mode.optionDetail!![2].optionList
                    // With more than three apps, three preferred app names are taken first and the
                    // rest filled at random. Three names are shown, followed by the "or any other
                    // UPI app" text.
                    if (intentList != null && intentList.size > 3) {
                        val preferred = selectRandomBanks(
                            mode.optionDetail!![2].optionList!!,
                            arrayListOf("GPay", "PhonePe", "Paytm")
                        )
                        return preferred[0].bankName + ", " +
                                preferred[1].bankName + ", " +
                                preferred[2].bankName +
                                context?.getString(R.string.or_any_other_upi_app)
                    } else {
                        val optionList = mode.optionDetail!![2].optionList
                        count = optionList!!.size
                        // Three or fewer apps are joined with ", ". The last one gets the "or"
                        // resource in front and the UPI app suffix after it, and a single app gets
                        // no "or": [X, Y] gives "X, " + or + "Y" + upi_app.
                        for (i in 0 until count) {
                            if (i == optionList.size - 1) {
                                labelValue = if (mode.optionDetail!![2].optionList!!.size == 1) {
                                    labelValue + mode.optionDetail!![2].optionList!![i].bankName +
                                            context?.getString(R.string.upi_app)
                                } else {
                                    labelValue + context?.getString(R.string.or) +
                                            mode.optionDetail!![2].optionList!![i].bankName +
                                            context?.getString(R.string.upi_app)
                                }
                            } else {
                                labelValue = labelValue + mode.optionDetail!![2].optionList!![i].bankName + ", "
                            }
                        }
                        return labelValue
                    }
                } else if (!quickPayEnabled && isSiFlow && response.isUpiEnabled) {
                    val intentList = mode.optionDetail!![1].optionList
                    if (intentList != null && intentList.size > 3) {
                        val preferred = selectRandomBanks(
                            mode.optionDetail!![1].optionList!!,
                            arrayListOf("GPay", "PhonePe", "Paytm")
                        )
                        labelValue = preferred[0].bankName + ", " +
                                preferred[1].bankName + ", " +
                                preferred[2].bankName +
                                context?.getString(R.string.or_any_other_upi_app)
                        return labelValue
                    } else {
                        val optionList = mode.optionDetail!![1].optionList
                        count = optionList!!.size
                        for (i in 0 until count) {
                            if (i == optionList.size - 1) {
                                labelValue = if (mode.optionDetail!![1].optionList!!.size == 1) {
                                    labelValue + mode.optionDetail!![1].optionList!![i].bankName +
                                            context?.getString(R.string.upi_app)
                                } else {
                                    labelValue + context?.getString(R.string.or) +
                                            mode.optionDetail!![1].optionList!![i].bankName +
                                            context?.getString(R.string.upi_app)
                                }
                            } else {
                                labelValue = labelValue + mode.optionDetail!![1].optionList!![i].bankName + ", "
                            }
                        }
                        return labelValue
                    }
                } else if (!quickPayEnabled && isSiFlow && !response.isUpiEnabled || quickPayEnabled && isSiFlow) {
                    val optionList = mode.optionDetail?.get(0)?.optionList
                    count = optionList!!.size
                    if (count > 3) {
                        return mode.optionDetail?.get(0)?.optionList?.get(0)?.bankName + ", " +
                                mode.optionDetail?.get(0)?.optionList?.get(1)?.bankName + ", " +
                                mode.optionDetail?.get(0)?.optionList?.get(2)?.bankName +
                                context?.getString(R.string.or_any_other_upi_app)
                    } else {
                        for (i in mode.optionDetail?.get(0)?.optionList?.indices ?: emptyList()) {
                            if (i == mode.optionDetail!![0].optionList!!.size - 1) {
                                labelValue = if (mode.optionDetail!![0].optionList!!.size == 1) {
                                    labelValue + mode.optionDetail!![0].optionList!![i].bankName +
                                            context?.getString(R.string.upi_app)
                                } else {
                                    labelValue + context?.getString(R.string.or) +
                                            mode.optionDetail!![0].optionList!![i].bankName +
                                            context?.getString(R.string.upi_app)
                                }
                            } else {
                                labelValue = labelValue + mode.optionDetail!![0].optionList!![i].bankName + ", "
                            }
                        }
                        return labelValue
                    }
                } else if (!quickPayEnabled && !isSiFlow && response.isUpiEnabled) {
                    // A non-SI request without quick pay and with UPI enabled gets the plain VPA
                    // prompt. Every other combination falls through to the empty string.
                    return context?.getString(R.string.payu_using_your_upi_id_or_vpa)
                }
            }

            // Only the names listed here have text. The one empty branch and any unlisted name
            // fall through to the empty string.
            PaymentType.L1_OPTION -> when (mode.name) {
                "PhonePe" -> return context?.getString(R.string.pay_directly_from_your_phonepe_account)
                "Paytm" -> return context?.getString(R.string.pay_using_paytm_wallet_or_upi)
                "Google Pay" -> return context?.getString(R.string.pay_directly_from_google_pay)
                "Sodexo" -> {}
                "LazyPay" -> return context?.getString(R.string.pay_directly_from_lazy_pay)
            }

            PaymentType.WALLET -> {
                // With more than three wallets, three preferred wallet names are taken first and
                // three names are shown with the "and more" suffix.
                if (mode.optionDetail?.size!! > 3) {
                    val preferred = selectRandomBanks(
                        mode.optionDetail!!,
                        arrayListOf("Paytm", "PhonePe", "Amazon Pay")
                    )
                    label = preferred[0].bankName + ", " +
                            preferred[1].bankName + ", " +
                            preferred[2].bankName +
                            context?.getString(R.string.and_more)
                    return label
                } else {
                    val size = mode.optionDetail?.size ?: 0
                    // Up to three wallets are joined with ", ", except between the last two, which
                    // the "and" resource separates. [A, B, C] builds "A, ", then "A, B", then "A,
                    // B" + and + "C". A single wallet is shown as its name alone.
                    for (i in 0 until size) {
                        labelValue = if (i == (mode.optionDetail?.size ?: 0) - 1) {
                            if (mode.optionDetail?.size == 1) {
                                mode.optionDetail?.get(i)?.bankName
                            } else {
                                labelValue + context?.getString(R.string.and) +
                                        mode.optionDetail?.get(i)?.bankName
                            }
                        } else if (i == (mode.optionDetail?.size ?: 0) - 2) {
                            labelValue + mode.optionDetail?.get(i)?.bankName
                        } else {
                            labelValue + mode.optionDetail?.get(i)?.bankName + ", "
                        }
                    }
                    return labelValue
                }
            }

            PaymentType.NB -> {
                // Counts banks not marked down. Above ten, the count is rounded down to a multiple
                // of ten with a plus sign, so 27 gives "20+" while exactly 10 stays "10".
                mode.optionDetail!!.forEach { if (!it.isBankDown) count++ }
                val bankCount = if (count > 10) "${count - count % 10}+" else count.toString()
                return labelValue + bankCount + context?.getString(R.string.banks_supported)
            }

            PaymentType.EMI -> {
                // Without a context, EMI returns "" at once. With credit and debit both enabled,
                // cardless is added only when it is also enabled. When neither credit nor debit is
                // enabled, the cardless text is returned without checking isCardlessEnabled.
                if (context == null) return ""
                return if (response.isCreditEnabled) {
                    if (response.isDebitEnabled) {
                        if (response.isCardlessEnabled) context.getString(R.string.credit_debit_cardless)
                        else context.getString(R.string.credit_debit)
                    } else {
                        context.getString(R.string.credit)
                    }
                } else if (response.isDebitEnabled) {
                    context.getString(R.string.debit)
                } else {
                    context.getString(R.string.cardless)
                }
            }

            PaymentType.BNPL -> {
                // BNPL follows the same joining rules as WALLET, but more than three options go
                // through buildLazyPayLabel.
                if (mode.optionDetail?.size!! > 3) {
                    label = buildLazyPayLabel(mode, context)
                } else {
                    val size = mode.optionDetail?.size ?: 0
                    for (i in 0 until size) {
                        labelValue = if (i == (mode.optionDetail?.size ?: 0) - 1) {
                            if (mode.optionDetail?.size == 1) {
                                mode.optionDetail?.get(i)?.bankName
                            } else {
                                labelValue + context?.getString(R.string.and) +
                                        mode.optionDetail?.get(i)?.bankName
                            }
                        } else if (i == (mode.optionDetail?.size ?: 0) - 2) {
                            labelValue + mode.optionDetail?.get(i)?.bankName
                        } else {
                            labelValue + mode.optionDetail?.get(i)?.bankName + ", "
                        }
                    }
                    label = labelValue
                }
                return label
            }

            PaymentType.CARD -> {
                // Without quick pay the plain card flags decide; with quick pay the card-EMI flags
                // decide. Both kinds enabled is tested first, so a single-kind message appears
                // only when the other kind is off. Neither kind enabled gives the empty string.
                when {
                    (!quickPayEnabled && response.isDebitCardEnabled && response.isCreditCardEnabled) ||
                            (quickPayEnabled && response.isDebitCardEmiEnabled && response.isCreditCardEmiEnabled) -> {
                        quickSuffix = context?.getString(R.string.pay_using_debit_card_or_credit_card)
                        return quickSuffix
                    }
                    (!quickPayEnabled && response.isDebitCardEnabled) ||
                            (quickPayEnabled && response.isDebitCardEmiEnabled) -> {
                        quickSuffix = context?.getString(R.string.pay_using_debit_card)
                        return quickSuffix
                    }
                    (!quickPayEnabled && response.isCreditCardEnabled) ||
                            (quickPayEnabled && response.isCreditCardEmiEnabled) -> {
                        quickSuffix = context?.getString(R.string.pay_using_credit_card)
                        return quickSuffix
                    }
                }
            }

            else -> {}
        }
        return labelValue
    }

    /**
     * Takes one preferred name plus random fill from optionDetail, which needs at least three
     * options, and joins three names with ", " and the "and more" suffix. If the preferred name
     * was picked, the text up to the first comma is rebuilt as that name plus a comma. Because
     * selectRandomBanks puts a preferred hit first, the name stays at the front.
     */
    fun buildLazyPayLabel(mode: PaymentMode, context: Context?): String {
        val preferred = selectRandomBanks(mode.optionDetail!!, arrayListOf("LazyPay"))
        var result = preferred[0].bankName + ", " +
                preferred[1].bankName + ", " +
                preferred[2].bankName +
                context?.getString(R.string.and_more)
        for (i in preferred.indices) {
            if (preferred[i].bankName == "LazyPay") {
                result = "LazyPay," + result.subSequence(result.indexOf(',') + 1, result.length)
            }
        }
        return result
    }

    // endregion

    // region Emi / SI Helpers

    fun getOfferInfoList(
        offerList: ArrayList<OfferDetail>?,
        isNoCostEmi: Boolean
    ): ArrayList<PaymentOptionOfferinfo> {
        // Flattens each offer into one PaymentOptionOfferinfo per payment option, in offer order.
        // Each non-null bank code is also added to InternalConfig.offerBankListEmi, and to
        // noCostEmi when isNoCostEmi is set. A null collection there skips the add.
        val offerInfoList = ArrayList<PaymentOptionOfferinfo>()
        if (!offerList.isNullOrEmpty()) {
            for (offer in offerList) {
                for (option in offer.paymentOptions) {
                    val offerInfo = PaymentOptionOfferinfo(
                        offer.offerKey,
                        option.paymentMode,
                        option.bankCode,
                        option.cardType
                    )
                    if (isNoCostEmi) {
                        option.bankCode?.let { InternalConfig.noCostEmi?.add(it) }
                    }
                    option.bankCode?.let { InternalConfig.offerBankListEmi?.add(it) }
                    offerInfoList.add(offerInfo)
                }
            }
        }
        return offerInfoList
    }

    /**
     * Returns the value under jsonObj cast to T, or null when the map, key or value is missing.
     * The cast is unchecked because of type erasure, so a value of the wrong type fails with
     * ClassCastException only where the caller uses it as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getMapValue(jsonObj: String, map: HashMap<String, Any?>?): T? {
        return if (map != null && map.containsKey(jsonObj) && map[jsonObj] != null) {
            map[jsonObj] as T?
        } else null
    }

    /**
     * Returns the String stored under key, or "". A missing key, a null value, or a value of any
     * other type, such as a number, is overwritten in existing with "". The caller's map therefore
     * changes, and later reads of that key see a String.
     */
    fun getOrCreateStringParam(existing: HashMap<String, Any?>, key: String): String {
        var result = ""
        val value = existing[key]
        if (value is String) {
            result = value
        } else {
            existing[key] = ""
        }
        return result
    }

    // endregion

    // region Bank Code Helpers

    fun joinRateValue(userAccountInfoList: List<UserAccountInfo>): String? =
        userAccountInfoList.joinToString("|") { it.ifscCode.toString() }

    /**
     * Joins each accountNo's toString() with "|" in list order, so two accounts give "111|222" and
     * an empty list gives "". The IFSC join just above works the same way.
     */
    fun joinAccountNumbers(userAccountInfoList: List<UserAccountInfo>): String? =
        userAccountInfoList.joinToString("|") { it.accountNo.toString() }

    /**
     * Loads the named class through this object's class loader without initialising it. A class
     * that cannot be found throws; the error is printed and the result is false. A null or empty
     * name gives false without trying.
     */
    fun isClassAvailable(className: String?): Boolean {
        try {
            return if (className.isNullOrEmpty()) {
                false
            } else {
                this::class.java.classLoader?.loadClass(className)
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Builds a fresh two-entry map keyed "pg" and "bankCode", with bankName stored under
     * "bankCode".
     */
    fun getBankCode(pg: String, bankName: String): HashMap<String, Any> {
        val paramsMap = HashMap<String, Any>()
        paramsMap["pg"] = pg
        paramsMap["bankCode"] = bankName
        return paramsMap
    }

    // endregion

    // region Misc Checks

    fun isValidBeneficiaryDetail(beneficiaryDetail: PayUBeneficiaryDetail): Boolean {
        // Valid only when both IFSC and account number are non-null and non-empty; neither value's
        // format is examined.
        var isValid = false
        if (!beneficiaryDetail.beneficiaryIfsc.isNullOrEmpty()) {
            if (!beneficiaryDetail.beneficiaryAccountNumber.isNullOrEmpty()) {
                isValid = true
            }
        }
        return isValid
    }

    fun isEligibleForEmi(amount: Double?, response: PayuResponse?): Boolean {
        // A null amount is ineligible. Amounts of at least 1.0 are eligible without reading
        // response. Below 1.0, for example 0.5, eligibility depends on
        // response.isAmountUnrestricted, so response must be non-null in that case.
        if (amount == null) return false
        return !(amount < 1.0 && !response!!.isAmountUnrestricted)
    }

    /**
     * Builds one JSON object per SKU and sums skuAmount times quantity in BigDecimal. SKUs of 100
     * × 2 and 50 × 1 give 250 with a total quantity of 3. With params.amount "250" the result is
     * Pair("3", {"sku_details": [...]}).
     */
    fun buildSkuPayload(params: PayUPaymentParams): Pair<String, JSONObject>? {
        val skuArray = JSONArray()
        var totalQuantity = 0
        var calculatedAmount = BigDecimal.ZERO

        val skuList = params.skuDetails?.skus
        skuList?.forEach { sku ->
            val skuObj = JSONObject()
            // A JSONException from the put calls is caught, and the partly filled object is still
            // added to the array. A null skuAmount counts as zero in the sum, but its quantity
            // still adds to the total.
            try {
                skuObj.put("sku_id", sku.skuId)
                skuObj.put("amount_per_sku", sku.skuAmount)
                skuObj.put("quantity", sku.quantity)
                skuObj.put("sku_name", sku.skuName)
                skuObj.put("offer_key", sku.offerKeys)
                skuObj.put("offer_auto_apply", true)
            } catch (e: JSONException) {
                "JSONException ${e.message}"
            }
            skuArray.put(skuObj)
            calculatedAmount += (sku.skuAmount?.toDouble()?.toBigDecimal() ?: BigDecimal.ZERO) * sku.quantity.toBigDecimal()
            totalQuantity += sku.quantity
        }

        // Decimal comparison. Any difference from the sum of skuAmount × quantity, including
        // a null params.amount, returns null. An empty or missing SKU list sums to 0.
        if (params.amount?.toDouble()?.let { calculatedAmount.compareTo(it.toBigDecimal()) == 0 } == true) {
            val skuDetailsObj = JSONObject()
            skuDetailsObj.put("sku_details", skuArray)
            return Pair(totalQuantity.toString(), skuDetailsObj)
        }
        return null
    }

    /**
     * True when any entry of the configured prefix list occurs as a substring of cardNumber, at
     * any position. Missing response data or a missing prefix list gives false.
     */
    fun matchesConfiguredPrefix(cardNumber: String): Boolean {
        PaymentModeBuilder.responseData?.prefixList?.forEach {
            if (cardNumber.contains(it)) return true
        }
        return false
    }

    fun isExcluded(pg: String): Boolean {
        // Exact, case-sensitive match of pg against PaymentModeBuilder.bankNames. An empty pg or a
        // null or empty list gives false.
        if (pg.isNotEmpty() && !PaymentModeBuilder.bankNames.isNullOrEmpty()) {
            PaymentModeBuilder.bankNames?.forEach {
                if (pg == it) return true
            }
        }
        return false
    }

    /**
     * True for non-null text of at least one character, so a string of only spaces counts as
     * valid.
     */
    fun String?.isValid(): Boolean = this != null && isNotEmpty()

    fun isValidUrl(url: String?): Boolean {
        // Passes when URL accepts the protocol and toURI accepts the syntax. Either one throwing
        // gives false, as does a null or empty string, so a value with no protocol fails.
        return if (url.isValid()) {
            try {
                URL(url).toURI()
                true
            } catch (e: Exception) {
                false
            }
        } else false
    }

    // endregion

    // region Hash Helpers

    fun getHash(
        params: PayUPaymentParams,
        listener: PayUCheckoutProListener?,
        apiRequest: BaseApiRequest
    ) {
        // Registers the request under its requestId before asking for hashes, so the asynchronous
        // reply can be routed back to it. The listener receives the data HashGenerator prepares
        // for that id. With no listener, the request stays registered and nothing else happens.
        pendingHashCallbacks[apiRequest.requestId] = apiRequest
        val hashGenerator = HashGenerator(params, null)
        if (listener != null) {
            listener.generateHash(hashGenerator.generateHash(apiRequest.requestId), object : PayUHashGenerationListener {
                override fun onHashGenerated(map: HashMap<String, String>) {
                    // An empty map reports an error and leaves the request registered.
                    if (map.isEmpty()) {
                        val errorResponse = ErrorResponse()
                        errorResponse.errorMessage = "${apiRequest.requestId} Hash cannot be null or empty"
                        listener.onError(errorResponse)
                        return
                    }
                    var hashName = ""
                    // Each empty value reports an error, but the loop goes on and the handler
                    // below is still called. hashName ends as the last key iterated, so the
                    // reply's key must equal a pending requestId for any handler to be found,
                    // notified and removed.
                    for ((key, value) in map) {
                        hashName = key
                        if (value.isNullOrEmpty()) {
                            val errorResponse = ErrorResponse()
                            errorResponse.errorMessage = "${apiRequest.requestId} Hash cannot be null or empty"
                            listener.onError(errorResponse)
                        }
                    }
                    pendingHashCallbacks[hashName]?.onHashGenerated(map)
                    pendingHashCallbacks.remove(hashName)
                }
            })
        }
    }

    @JvmField
    var checkoutListener: PayUCheckoutProListener? = null

    /**
     * Pending requests keyed by requestId, filled by getHash and cleared as matching replies
     * arrive. A second request with the same id replaces the first.
     */
    @JvmField
    var pendingHashCallbacks = HashMap<String, HashResultHandler>()

    /**
     * Shared generator slot. getHash builds its own local HashGenerator and does not read this
     * field.
     */
    @JvmField
    var hashGenerator: HashGenerator? = null

    // endregion

    // region Mapper Helpers

    fun environmentMapper(): ApiRequest {
        // Returns a new ApiRequest whose environment is 0 when PaymentModeBuilder.showAll is set
        // and 2 otherwise. payBizMapper sets showAll from isProduction, so it must run first for
        // this to follow the current params.
        val apiRequest = ApiRequest()
        if (PaymentModeBuilder.showAll) {
            apiRequest.environment = 0
        } else {
            apiRequest.environment = 2
        }
        return apiRequest
    }

    /**
     * Checks the caller's params and copies them into a new PayuBizParams. The checks run in a
     * fixed order and the first failure throws RuntimeException. Besides the returned object, it
     * writes the filled additionalParams back to this and stores the result in
     * PaymentModeBuilder.transactionInfo.
     */
    fun PayUPaymentParams.payBizMapper(
        context: Context,
        isSiFlow: Boolean
    ): PayuBizParams {
        val bizParams = PayuBizParams()

        // Set before any validation, so a call that later throws has still changed the environment
        // environmentMapper reports.
        if (this.isProduction) {
            PaymentModeBuilder.showAll = true
        } else {
            PaymentModeBuilder.showAll = false
        }

        if (!this.key.isValid()) {
            throw RuntimeException("Mandatory param key is missing")
        }
        bizParams.key = this.key

        val isValidAmt = isValidAmount(this.amount, this.payUSIParams != null, isSiFlow)
        if (!isValidAmt) {
            throw RuntimeException(context.getString(R.string.payu_invalid_amount_error))
        }
        bizParams.amount = this.amount

        if (!this.productInfo.isValid()) {
            throw RuntimeException("Mandatory param product info is missing")
        }
        bizParams.productInfo = this.productInfo

        // firstname and email are only checked for null, so an empty string passes. key,
        // productInfo and txnid must be non-empty.
        if (this.firstName == null) {
            throw RuntimeException("Mandatory param firstname is missing")
        }
        bizParams.firstName = this.firstName

        if (this.email == null) {
            throw RuntimeException("Mandatory param email is missing")
        }
        bizParams.email = this.email

        if (this.userToken != null) {
            bizParams.userToken = this.userToken
        }

        // surl and furl must each be non-empty and parse as a URL with a known protocol. notifyURL
        // later copies surl.
        val surl = this.surl
        if (!surl.isValid()) {
            throw RuntimeException("Mandatory param surl is missing")
        }
        if (!isValidUrl(surl)) {
            throw RuntimeException("surl should be something like https://www.payu.in/txnstatus")
        }
        bizParams.surl = surl

        val furl = this.furl
        if (!furl.isValid()) {
            throw RuntimeException("Mandatory param furl is missing")
        }
        if (!isValidUrl(furl)) {
            throw RuntimeException("furl should be something like https://www.payu.in/txnstatus")
        }
        bizParams.furl = furl

        var paramsMap = this.additionalParams
        // A null or empty map is replaced by a new one, which is assigned back to additionalParams
        // below, so the defaults filled in stay on the params.
        if (paramsMap == null || paramsMap.isEmpty()) {
            paramsMap = HashMap()
        }

        // Each call fills a missing or non-String entry with "" in paramsMap, so after these six
        // calls each of these keys holds a String.
        bizParams.udf1 = getOrCreateStringParam(paramsMap, "udf1")
        bizParams.udf2 = getOrCreateStringParam(paramsMap, "udf2")
        bizParams.udf3 = getOrCreateStringParam(paramsMap, "udf3")
        bizParams.udf4 = getOrCreateStringParam(paramsMap, "udf4")
        bizParams.udf5 = getOrCreateStringParam(paramsMap, "udf5")
        bizParams.sodexoSourceId = getOrCreateStringParam(paramsMap, "SodexoSourceId")

        this.additionalParams = paramsMap

        if (this.phone != null) {
            // A phone, when given, must be exactly ten ASCII digits; a leading plus sign, a space
            // or a dash throws with the localized message.
            val phoneRegex = "^\\d{10}$"
            val pattern = Pattern.compile(phoneRegex)
            val matcher = pattern.matcher(this.phone!!)
            if (!matcher.matches()) {
                throw java.lang.RuntimeException(context.getString(R.string.payu_invalid_phone_number))
            } else {
                bizParams.phone = this.phone
            }
        }

        if (!this.transactionId.isValid()) {
            throw RuntimeException("Mandatory param txnid is missing")
        }
        bizParams.txnId = this.transactionId
        bizParams.notifyURL = bizParams.surl

        // SI params become a StandingInstruction. A null or unlisted cycle, limit or rule maps to
        // null through the mappers at the end of this object.
        this.payUSIParams?.let { siParams ->
            val standingInstruction = StandingInstruction()
            standingInstruction.freeTrial = siParams.isFreeTrial

            val billingDetails = BillingDetails()
            billingDetails.billingAmount = siParams.billingAmount
            billingDetails.billingCurrency = siParams.billingCurrency
            billingDetails.billingCycle = siParams.billingCycle.toBillingCycle()
            billingDetails.billingInterval = siParams.billingInterval
            billingDetails.paymentStartDate = siParams.paymentStartDate
            billingDetails.paymentEndDate = siParams.paymentEndDate
            billingDetails.remarks = siParams.remarks
            billingDetails.billingLimit = siParams.billingLimit.toBillingLimit()
            billingDetails.billingRule = siParams.billingRule.toBillingRule()

            standingInstruction.billingDetails = billingDetails
            bizParams.siParams = standingInstruction
        }

        // Cart details are set only when buildSkuPayload finds the SKU sum equal to amount;
        // otherwise the field stays unset. The JSON then gets amount and, under items, the total
        // quantity.
        if (this.skuDetails != null) {
            var skuPayload: JSONObject? = null
            try {
                val skuData = buildSkuPayload(this)
                skuPayload = skuData?.second
                skuPayload?.put("amount", this.amount)
                skuPayload?.put("items", skuData?.first)
            } catch (e: JSONException) {
                "JSONException ${e.message}"
                skuPayload = null
            }

            if (skuPayload != null) {
                bizParams.skuCartDetails = skuPayload.toString()
            }
        }

        bizParams.userCredentials = this.userCredential

        var analyticsPayload = JSONArray()
        // A non-String analyticsData is ignored, and a String that is not a JSON object is printed
        // and skipped. The SDK info object is always appended after it, so the array holds one or
        // two entries.
        val analyticsData = paramsMap["analyticsData"] as? String
        if (!analyticsData.isNullOrEmpty()) {
            try {
                analyticsPayload.put(JSONObject(analyticsData))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val sdkInfo = JSONObject()
        sdkInfo.put("name", "PayUCheckoutPro")
        sdkInfo.put("platform", "android")
        sdkInfo.put("version", "2.6.0")
        analyticsPayload.put(sdkInfo)

        bizParams.sdkPlatformData = analyticsPayload.toString()

        // Stores the result in shared PaymentModeBuilder state before the two additional charge
        // fields are filled in.
        PaymentModeBuilder.transactionInfo = bizParams
        bizParams.additionalCharges = this.additionalCharges
        bizParams.percentageAdditionalCharges = this.percentageAdditionalCharges

        return bizParams
    }

    // endregion

    // region Type Mappers

    fun com.payu.assetprovider.enums.DrawableType.toDrawableType(): DrawableType =
        when (this) {
            // The when covers both source values with no else, so a value added to that enum stops
            // compilation here instead of falling through.
            com.payu.assetprovider.enums.DrawableType.PictureDrawable -> DrawableType.PictureDrawable
            com.payu.assetprovider.enums.DrawableType.Bitmap -> DrawableType.Bitmap
        }

    /**
     * A null receiver, or any cycle not listed, maps to null.
     */
    fun PayUBillingCycle?.toBillingCycle(): BillingCycle? =
        when (this) {
            com.payu.base.models.PayUBillingCycle.ADHOC -> BillingCycle.ADHOC
            com.payu.base.models.PayUBillingCycle.DAILY -> BillingCycle.DAILY
            com.payu.base.models.PayUBillingCycle.MONTHLY -> BillingCycle.MONTHLY
            com.payu.base.models.PayUBillingCycle.ONCE -> BillingCycle.ONCE
            com.payu.base.models.PayUBillingCycle.WEEKLY -> BillingCycle.WEEKLY
            com.payu.base.models.PayUBillingCycle.YEARLY -> BillingCycle.YEARLY
            else -> null
        }

    /**
     * A null receiver or any unlisted limit gives null. The rule mapper below follows the same
     * pattern for its two values.
     */
    fun PayuBillingLimit?.toBillingLimit(): BillingLimit? =
        when (this) {
            com.payu.base.models.PayuBillingLimit.ON -> BillingLimit.ON
            com.payu.base.models.PayuBillingLimit.BEFORE -> BillingLimit.BEFORE
            com.payu.base.models.PayuBillingLimit.AFTER -> BillingLimit.AFTER
            else -> null
        }

    fun PayuBillingRule?.toBillingRule(): BillingRule? =
        when (this) {
            com.payu.base.models.PayuBillingRule.EXACT -> BillingRule.EXACT
            com.payu.base.models.PayuBillingRule.MAX -> BillingRule.MAX
            else -> null
        }

    // endregion
}
