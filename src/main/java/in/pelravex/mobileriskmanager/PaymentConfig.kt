/*
 * Turns a merchant PaymentRequestConfig into the ordered list of PaymentMode entries shown at
 * checkout, and holds the shared state that the UI and later calls read back. buildPaymentModes
 * stores the api layer and config in this object's fields, sets the mode order and then calls one
 * add*Mode method per mode type; each of those appends to the result list and records its options
 * in modeCache, keyed by bank code. showQuickOptions runs later and reads modeCache to build the
 * recommended list, so it finds entries only for types an adder has already cached. Every
 * list-building step can be narrowed by enforceIbiboMaps unless isEnforced is set. Helpers here
 * also parse VPA check responses, check amounts against limits, filter EMI and BNPL eligibility,
 * and build the SKU JSON for offers.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log

import com.payu.assetprovider.enums.ImageType
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.NBOptions
import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.ui.SdkUiInitializer

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PaymentConfig {
    /**
     * The api layer whose payment params and transaction listener are read here; buildPaymentModes
     * replaces it on each call unless isEnforced is set.
     */
    @JvmField
    var apiLayer: PayUbizApiLayer? = null
    /**
     * The config passed to the last buildPaymentModes call. Default arguments of buildUpiOption
     * and buildUpiIntentOption read it when they are called, so it must be set before the UPI
     * adders run.
     */
    @JvmField
    var responseData: PaymentRequestConfig? = null
    /**
     * When true, filterByEnforced and applyEnforcedEmiFilter skip the enforce maps,
     * buildPaymentModes keeps every mode in its enforce filter, and apiLayer is no longer
     * replaced.
     */
    @JvmField
    var isEnforced: Boolean = false
    /**
     * Each map is matched by its "payment_type" key against a PaymentType name and by its
     * "enforce_ibiboCode" key, a "|"-separated list of bank codes.
     */
    @JvmField
    var enforceIbiboMaps: ArrayList<HashMap<String, String>>? = null
    /**
     * The list produced by the last buildPaymentModes call, set even when it is empty.
     */
    @JvmField
    var paymentModes: ArrayList<PaymentMode>? = null
    /**
     * The EMI group options from the last addEmiMode call: one parent per card type, each holding
     * its bank children.
     */
    @JvmField
    var emiOptions: ArrayList<PaymentOption>? = null
    /**
     * Switches the adders to their enforced lists, makes buildPaymentModes drop the custom order,
     * and skips the wallet, EMI, NEFT and BNPL modes.
     */
    @JvmField
    var quickPayEnabled: Boolean = false
    /**
     * The modes that ModeMapper built from the quick-pay payments in the last showQuickOptions
     * call.
     */
    @JvmField
    var quickPayModes: ArrayList<PaymentMode>? = null
    /**
     * Shared holder that applySodexoBalance fills and places into the mode's optionDetail.
     */
    @JvmField
    var sodexoOption: SodexoCardOption = SodexoCardOption()
    /**
     * The BNPL options from the last addBnplMode call; the same objects are cached in modeCache
     * under BNPL.
     */
    @JvmField
    var bnplOptions: ArrayList<PaymentOption>? = null
    /**
     * Cleared by reset; no other code here reads it.
     */
    @JvmField
    var savedResponse: PaymentRequestConfig? = null
    @JvmField
    var showAll: Boolean = true
    /**
     * Per payment type, maps a bank code (for UPI, the keys "UPI" and "INTENT") to the option
     * built for it. The card, wallet, UPI and BNPL adders replace their entry on each run, net
     * banking replaces its entry only when banks were found, and showQuickOptions looks up entries
     * by paymentId.
     */
    @JvmField
    var modeCache: HashMap<PaymentType, HashMap<String, Any>> = HashMap()
    @JvmField
    var bankNames: ArrayList<String>? = null
    /**
     * Holds the transaction amount as text. The range checks, EMI eligibility and the quick-pay
     * minimum amount all parse it, and they skip their checks when it does not parse.
     */
    @JvmField
    var transactionInfo: CheckoutRequest? = null
    @JvmField
    var cachedIndex: Int = -1
    @JvmField
    var lastPaymentId: String? = null
    /**
     * Cleared by reset; no code here sets it to true.
     */
    @JvmField
    var isInitialized: Boolean = false
    @JvmField
    var listener: ResultListener? = null
    @JvmField
    var quickOptionsCallback: ((QuickOptionsModel) -> Unit)? = null

    /**
     * Drops the pending listeners and stored responses in ResponseHolder and clears the enforced
     * flag, so that the next checkout starts without callbacks left over from the previous one.
     * The caches and mode lists in this object are not cleared here.
     */
    fun reset() {
        ResponseHolder.quickOptionsListener = null
        ResponseHolder.paymentModesListener = null
        ResponseHolder.offerDetailsListener = null
        ResponseHolder.offerDetailsResponse = null
        ResponseHolder.paymentModesResponse = null
        ResponseHolder.quickOptionsResponse = null
        InternalConfig.isEnforced = false
        savedResponse = null
        isInitialized = false
    }

    fun setQuickPayEnabled(enabled: Boolean) {
        quickPayEnabled = enabled
    }

    fun setEnforceIbiboMaps(maps: ArrayList<HashMap<String, String>>?) {
        this.enforceIbiboMaps = maps
    }

    /**
     * Builds the quick-options model and hands it to ResponseHolder together with onResult.
     * quickPayRaw becomes the flat quick list, and each group in quickPayGroups becomes a
     * recommended mode backed by the option cached in modeCache under its paymentId. A null
     * quickPayGroups gives a null recommended list. An empty one gives an empty list.
     */
    fun showQuickOptions(
        context: Context,
        quickPayRaw: ArrayList<PaymentInfo>?,
        quickPayGroups: ArrayList<QuickOption>?,
        onResult: (QuickOptionsModel) -> Unit
    ) {
        var filteredPayments = quickPayRaw
        // Unless quick pay is enabled globally, only saved payments whose userToken equals the
        // current userCredential are kept. If either side is null, a payment matches only when
        // both are null.
        if (!InternalConfig.isQuickPayEnabled) {
            filteredPayments = quickPayRaw?.filterTo(ArrayList()) { p ->
                p.userToken == apiLayer?.payUPaymentParams?.userCredential
            }
        }
        val payments = filteredPayments ?: ArrayList()
        val modes: ArrayList<PaymentMode> = ModeMapper.buildModes(context, payments)

        // The raw, unfiltered list and the groups are stored on the config, not the token-filtered
        // list.
        responseData?.setQuickOptions(quickPayRaw)
        responseData?.setQuickOptionGroups(quickPayGroups)
        quickPayModes = modes

        val model = QuickOptionsModel()
        model.quickOptionsList = modes

        val recommended: ArrayList<PaymentMode>?
        if (quickPayGroups != null) {
            recommended = ArrayList()
            if (quickPayGroups.isNotEmpty()) {
                for (group in quickPayGroups) {
                    val mode = PaymentMode()
                    mode.type = ModeMapper.toPaymentType(group.typeName)
                    // The backend sends the literal texts "NA" and "null" for a missing value, so
                    // those leave the mode's default name and subtext in place.
                    if (group.displayName != "NA" && group.displayName != "null") {
                        mode.name = group.displayName
                    }
                    if (group.subText != "NA" && group.subText != "null") {
                        mode.l1OptionSubText = group.subText
                    }
                    // Each branch builds a list of zero or one option: the cached option for this
                    // paymentId, kept only if its otherParams map carries a non-empty bankCode.
                    // Types without a branch keep whatever optionDetail PaymentMode starts with.
                    when (mode.type) {
                        PaymentType.CARD -> {
                            val options = ArrayList<PaymentOption>()
                            // modeCache[CARD] is filled only by the non-quick-pay path of
                            // addCardMode, so card groups stay empty while quick pay is on.
                            val cardOpt = modeCache[PaymentType.CARD]?.get(group.paymentId) as? CardOption
                            if (cardOpt != null) {
                                val bankCode = (cardOpt.otherParams as? HashMap<*, *>)?.get("bankCode") as String?
                                if (bankCode != null && bankCode.isNotEmpty()) options.add(cardOpt)
                            }
                            mode.optionDetail = options
                        }
                        PaymentType.NB -> {
                            val options = ArrayList<PaymentOption>()
                            val nbCache = modeCache[PaymentType.NB]
                            val nbOpt = nbCache?.get(group.paymentId) as? PaymentOption
                            if (nbOpt != null) {
                                val nbFromCache = nbCache?.get(group.paymentId) as PaymentOption?
                                val bankCode = (nbFromCache?.otherParams as? HashMap<*, *>)?.get("bankCode") as String?
                                if (bankCode != null && bankCode.isNotEmpty()) options.add(nbOpt)
                            }
                            mode.optionDetail = options
                        }
                        PaymentType.UPI -> {
                            val options = ArrayList<PaymentOption>()
                            val upiOpt = modeCache[PaymentType.UPI]?.get(group.paymentId) as? UPIOption
                            if (upiOpt != null) {
                                val bankCode = (upiOpt.otherParams as? HashMap<*, *>)?.get("bankCode") as String?
                                if (bankCode != null && bankCode.isNotEmpty()) options.add(upiOpt)
                            }
                            mode.optionDetail = options
                        }
                        PaymentType.BNPL -> {
                            val options = ArrayList<PaymentOption>()
                            val bnplCache = modeCache[PaymentType.BNPL]
                            if (bnplCache != null) {
                                val bnplOpt = bnplCache[group.paymentId] as? BnplOption
                                if (bnplOpt != null) {
                                    // A clone is taken so that setting this group's eligibility
                                    // does not change the shared option held in modeCache and
                                    // bnplOptions.
                                    val cloned = bnplOpt.clone() as BnplOption
                                    cloned.isEligible = group.isEligible()
                                    val bankCode = (cloned.otherParams as? HashMap<*, *>)?.get("bankCode") as String?
                                    if (bankCode != null && bankCode.isNotEmpty()) options.add(cloned)
                                }
                            }
                            mode.optionDetail = options
                        }
                        PaymentType.WALLET -> {
                            val options = ArrayList<PaymentOption>()
                            val walletOpt = modeCache[PaymentType.WALLET]?.get(group.paymentId) as? WalletOption
                            if (walletOpt != null) {
                                val bankCode = (walletOpt.otherParams as? HashMap<*, *>)?.get("bankCode") as String?
                                if (bankCode != null && bankCode.isNotEmpty()) options.add(walletOpt)
                            }
                            mode.optionDetail = options
                        }
                        else -> {}
                    }
                    mode.isGlobalVaultPaymentMode = true
                    // Groups whose cached option is missing or has no bankCode are dropped, so the
                    // recommended list can be shorter than quickPayGroups.
                    if (!mode.optionDetail.isNullOrEmpty()) {
                        recommended.add(mode)
                    }
                }
            }
        } else {
            recommended = null
        }

        model.setRecommendedOptionsList(recommended)

        // PayUApiResponse pairs the callback with the model; the stored listener is what later
        // delivery code invokes.
        val callback = PayUApiResponse(onResult, false, model)
        ResponseHolder.quickOptionsResponse = callback
        ResponseHolder.quickOptionsListener = callback.listener

        // if the payment modes response is already there, deliver both now
        if (ResponseHolder.paymentModesResponse != null) {
            ResponseHolder.quickOptionsListener?.let { it.invoke(callback.response) }
            ResponseHolder.paymentModesListener?.let { it.invoke(ResponseHolder.paymentModesResponse?.response) }
            // Both listeners are cleared after they fire, so neither callback runs twice for the
            // same response.
            ResponseHolder.quickOptionsListener = null
            ResponseHolder.paymentModesListener = null
        }
    }

    /**
     * Used for sorting: higher priority comes first, and equal priorities fall back to a
     * case-sensitive bank name order. For example, priority 5 sorts before 3, and two options with
     * priority 0 named "b" and "A" come out as "A", "b".
     */
    private fun compareEmi(a: PaymentOption, b: PaymentOption): Int =
        if (a.priority == b.priority) a.bankName.compareTo(b.bankName)
        else if (a.priority > b.priority) -1 else 1

    /**
     * Case-insensitive bank name order, used to put installed UPI apps in alphabetical order
     * before they are sorted by the configured app order.
     */
    private fun compareBankName(a: PaymentOption, b: PaymentOption): Int =
        a.bankName.compareTo(b.bankName, ignoreCase = true)

    /**
     * Builds the collect-by-VPA UPI option. The defaults are evaluated at each call from
     * responseData, so a call made before buildPaymentModes has stored a config gets null image,
     * category and charges, and the bank-down flag is false. When user account info exists, its
     * IFSC and account values are joined onto the option.
     */
    fun buildUpiOption(
        option: UPIOption = UPIOption().apply {
            paymentType = PaymentType.UPI
            InternalConfig.userAccountInfoList?.let { accounts ->
                ifscCode = PaymentHelper.joinRateValue(accounts)
                accountNumber = PaymentHelper.joinAccountNumbers(accounts)
            }
        },
        bankName: String = "upi",
        bankCode: String = "upi",
        pg: String = "upi",
        imageUrl: String? = responseData?.modeConfig()?.imageUrl,
        category: String? = responseData?.modeConfig()?.category,
        imageUpdatedOn: Long? = responseData?.modeConfig()?.imageUpdatedOn,
        isBankDown: Boolean = responseData?.modeConfig()?.isEnabled ?: false,
        additionalCharge: Double? = responseData?.modeConfig()?.amountText?.toDoubleOrNull(),
        gst: Double? = responseData?.amountInfo()?.upiAmount?.toDoubleOrNull()
    ): UPIOption = populateOption(
        option, bankName, bankCode, pg, imageUrl, category, imageUpdatedOn,
        isBankDown, additionalCharge, gst
    )

    /**
     * Same as buildUpiOption but for the intent flow: the bank code "INTENT" and the display
     * values from upiIntentInfo. Callers pass an existing option to turn an installed app entry
     * into an intent option.
     */
    fun buildUpiIntentOption(
        option: UPIOption = UPIOption().apply { paymentType = PaymentType.UPI_INTENT },
        bankName: String = "upi",
        bankCode: String = "INTENT",
        pg: String = "upi",
        imageUrl: String? = responseData?.upiIntentInfo()?.imageUrl,
        category: String? = responseData?.upiIntentInfo()?.category,
        imageUpdatedOn: Long? = responseData?.upiIntentInfo()?.imageUpdatedOn,
        isBankDown: Boolean = responseData?.upiIntentInfo()?.isEnabled ?: false,
        additionalCharge: Double? = responseData?.upiIntentInfo()?.amountText?.toDoubleOrNull(),
        gst: Double? = responseData?.amountInfo()?.upiAmount?.toDoubleOrNull()
    ): UPIOption = populateOption(
        option, bankName, bankCode, pg, imageUrl, category, imageUpdatedOn,
        isBankDown, additionalCharge, gst
    )

    /**
     * Wraps one option as a standalone top-level (L1_OPTION) mode. The display name is written to
     * both the mode and the option, and the mode's paymentId is the code. Callers use it for
     * single-app or single-card entries that sit beside the grouped modes.
     */
    fun buildL1Mode(
        displayName: String, opt: PaymentOption,
        pg: String, code: String, bankDown: Boolean, charge: Double?, gst: Double?
    ): PaymentMode {
        val mode = PaymentMode().apply {
            this.name = displayName
            this.type = PaymentType.L1_OPTION
            this.paymentId = code
        }
        opt.isBankDown = bankDown
        opt.bankName = displayName
        opt.additionalCharge = charge
        opt.gstPercentageValue = gst
        // An existing otherParams map is updated in place so keys already there, such as
        // isL1Option and upiAppName set by addGooglePay, survive; only pg and bankCode are
        // overwritten.
        if (opt.otherParams != null) {
            val params = opt.otherParams as? HashMap<String, Any?>
            params!!["pg"] = pg
            params["bankCode"] = code
        } else {
            opt.otherParams = PaymentHelper.getBankCode(pg, code)
        }
        mode.optionDetail = arrayListOf(opt)
        return mode
    }

    /**
     * Builds a card option for one bank entry and attaches a CardBinInfo that carries only the
     * card type. The pg is the type argument passed in.
     */
    fun buildCardOption(b: RateEntry, cardType: CardType, type: String): CardOption =
        populateOption(
            CardOption().apply { paymentType = PaymentType.CARD },
            b.bankName, b.bankCode, type, b.imageUrl,
            b.category, b.imageUpdatedOn
        ).apply {
            cardBinInfo = CardBinInfo().also { c -> c.cardType = cardType }
        }

    /**
     * Marks the response as successful and puts the payer account name in successMessage, or an
     * empty string when the key is missing or holds the text "null".
     */
    fun fillVpaResponse(response: ApiResponse, obj: JSONObject): ApiResponse =
        response.apply {
            status = true
            successMessage = if (obj.has("payerAccountName") && !obj.getString("payerAccountName")
                    .equals("null", ignoreCase = true)
            ) obj.optString("payerAccountName") else ""
        }

    /**
     * True when any bank entry has the code SODEXO, in any letter case, and is marked available.
     * It is false for a null config or a config without bank entries.
     */
    fun hasSodexoCard(requestConfig: PaymentRequestConfig?): Boolean =
        requestConfig?.allBanks()
            ?.any { it.bankCode.equals("SODEXO", ignoreCase = true) && it.isAvailable } ?: false

    /**
     * Returns true only when both texts parse as numbers and amount is strictly below the
     * transaction amount. For example, "499" against "500" gives true; "500" against "500", or a
     * missing transaction, gives false.
     */
    fun isAmountBelow(amount: String): Boolean {
        transactionInfo?.amount?.let { total ->
            if (amount.toDoubleOrNull() != null && total.toDoubleOrNull() != null)
                return amount.toDouble() < total.toDouble()
        }
        return false
    }

    /**
     * Passes isEligible through only when the bank code is non-empty, a minimum amount was parsed
     * and the transaction amount parses. Otherwise the plan is reported as not eligible.
     */
    fun isEligibleEmi(bankCode: String, isEligible: Boolean, minText: Double?): Boolean =
        if (bankCode.isNotEmpty() && minText != null && transactionInfo?.amount?.toDoubleOrNull() != null)
            isEligible else false

    /**
     * Fills the common PaymentOption fields and returns the same object with its own type, so
     * callers can keep using the subtype. otherParams is replaced with a fresh map from
     * PaymentHelper.getBankCode, which drops whatever the option held before. Callers that need
     * extra keys, such as buildEmiOptions, add them afterwards.
     */
    fun <T> populateOption(
        opt: T, name: String, code: String, pg: String, imageUrl: String?,
        category: String?, imageUpdatedOn: Long?,
        isBankDown: Boolean = false,
        additionalCharge: Double? = 0.0,
        gst: Double? = 0.0,
        priority: Int = 0,
        secure: Boolean = false,
        pgAppVersion: String? = null
    ): T {
        val option = opt as PaymentOption
        // Display-name overrides keyed by bank code. When the code is in this map, its value
        // replaces the name passed in.
        val nameMap = hashMapOf(
            "OLAM" to "OlaMoney(Postpaid+Wallet)",
            "PHONEPE" to "PhonePe",
            "PAYZ" to "PayZapp",
            "BAJFIN02" to "Bajaj Finserv",
            "BAJFIN03" to "Bajaj Finserv",
            "BAJFIN06" to "Bajaj Finserv",
            "BAJFIN09" to "Bajaj Finserv",
            "BAJFIN12" to "Bajaj Finserv"
        )
        // For example, code "PHONEPE" gets the name "PhonePe" here whatever name was passed;
        // addWalletMode depends on that exact name when it removes a duplicate entry.
        option.bankName = if (code.isNotEmpty() && nameMap.containsKey(code)) nameMap[code] as String else name
        option.isBankDown = isBankDown
        option.additionalCharge = additionalCharge
        option.gstPercentageValue = gst
        option.otherParams = PaymentHelper.getBankCode(pg, code)
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(Calendar.getInstance().time)
        option.imageUpdatedOn = imageUpdatedOn ?: now.toLongOrNull()
        // The image URL is the base URL followed by the bank code and the svg extension, for
        // example base + "AXIB" + ".svg". A missing base, an empty one or the text "null" leaves
        // imageURL unset.
        if (!imageUrl.isNullOrEmpty() && imageUrl != "null") {
            option.imageURL = imageUrl + code + "." + ImageType.SVG.name.lowercase(Locale.ROOT)
        }
        option.category = category
        option.priority = priority
        option.isSecureWebview = secure
        option.pgAppVersion = pgAppVersion
        return opt
    }

    /**
     * Puts a single Sodexo option into this mode, reusing the mode's first option when it is
     * already a SodexoCardOption. fetchedStatus becomes 1 only when the config's balance text is
     * non-empty and numeric; the balance is copied only in that case.
     */
    fun PaymentMode.applySodexoBalance(
        requestConfig: PaymentRequestConfig?
    ): PaymentMode {
        val existing = optionDetail
        sodexoOption = if (!existing.isNullOrEmpty() && existing[0] is SodexoCardOption)
            existing[0] as SodexoCardOption else SodexoCardOption()
        sodexoOption.fetchedStatus = 0
        if (!requestConfig?.sodexoInfo()?.balance.isNullOrEmpty() &&
            requestConfig?.sodexoInfo()?.balance?.toDoubleOrNull() != null
        ) {
            sodexoOption.balance = requestConfig.sodexoInfo()?.balance
            sodexoOption.fetchedStatus = 1
        }
        return apply { optionDetail = arrayListOf<PaymentOption>(sodexoOption) }
    }

    /**
     * Turns the raw text of a VPA check into an ApiResponse. Every failure path sets status false
     * with an error message: empty input, JSON that does not parse, a status other than "success",
     * or a VPA flag other than 1.
     */
    fun parseVpaResponse(raw: String): ApiResponse = ApiResponse().apply {
        if (raw.isNotEmpty()) {
            try {
                val obj = JSONObject(raw)
                if (obj.has("status") && obj.getString("status").equals("success", ignoreCase = true)) {
                    // A standing-instruction payment also needs the VPA to support auto pay. When
                    // siParams is set but isAutoPayVPAValid is absent, the plain VPA check below
                    // is used.
                    if (obj.has("isVPAValid") && transactionInfo?.siParams != null
                        && obj.has("isAutoPayVPAValid")
                    ) {
                        // getInt throws JSONException when the value is not an integer, which the
                        // catch below turns into "Invalid VPA". For example,
                        // {"status":"success","isVPAValid":1,"isAutoPayVPAValid":0} with siParams
                        // present gives the auto pay error.
                        if (obj.getInt("isVPAValid") == 1) {
                            if (obj.getInt("isAutoPayVPAValid") == 1) {
                                fillVpaResponse(this, obj)
                            } else {
                                status = false
                                errorMessage = "Auto Pay is not supported on this VPA"
                            }
                        } else {
                            status = false
                            errorMessage = "Invalid VPA"
                        }
                    } else if (obj.has("isVPAValid") && obj.getInt("isVPAValid") == 1) {
                        fillVpaResponse(this, obj)
                    } else {
                        status = false
                        errorMessage = "Invalid VPA"
                    }
                } else {
                    status = false
                    errorMessage = "Invalid VPA"
                }
            } catch (e: JSONException) {
                status = false
                errorMessage = "Invalid VPA"
            }
        } else {
            status = false
            errorMessage = "Invalid VPA"
        }
    }

    /**
     * Builds the grouped Sodexo mode with one card option. The bank-down flag, charge and GST come
     * from responseData, while the card details come from the requestConfig argument.
     * fetchedStatus is 1 whenever sodexoInfo exists, even if it carries no balance.
     */
    fun buildSodexoMode(requestConfig: PaymentRequestConfig?): PaymentMode {
        val mode = PaymentMode()
        mode.type = PaymentType.SODEXO
        mode.name = "Sodexo Card"
        mode.isBankDown = hasSodexoCard(responseData)
        val option = SodexoCardOption()
        val params = HashMap<String, Any?>()
        params["bankCode"] = "SODEXO"
        params["pg"] = "MC"
        option.otherParams = params
        option.paymentType = PaymentType.SODEXO
        option.bankName = "SODEXO"
        val binInfo = CardBinInfo()
        binInfo.cardScheme = CardScheme.SODEXO
        // The additional charge is looked up by the name SODEXO among all bank entries.
        responseData?.allBanks()?.let { banks ->
            binInfo.additionalCharge = PaymentHelper.findNamedEntryValue("SODEXO", banks)
        }
        responseData?.amountInfo()?.sodexoAmount?.toDoubleOrNull()?.let { gst ->
            binInfo.gstPercentageValue = gst
        }
        option.cardBinInfo = binInfo
        if (requestConfig != null && requestConfig.sodexoInfo() != null) {
            val sodexoInfo = requestConfig.sodexoInfo()
            sodexoInfo?.cardNumber?.let { option.cardNumber = it }
            sodexoInfo?.nameOnCard?.let { option.nameOnCard = it }
            sodexoInfo?.balance?.let { option.balance = it }
            option.fetchedStatus = 1
        } else {
            option.fetchedStatus = 0
        }
        val optionList = ArrayList<PaymentOption>()
        optionList.add(option)
        mode.optionDetail = optionList
        return mode
    }

    /**
     * Builds the closed-loop wallet mode with one option. The option takes its bank code and
     * charge from the first wallet bank in responseData, and its balance, category and name from
     * requestConfig.
     */
    fun buildClosedLoopWallet(
        requestConfig: PaymentRequestConfig?
    ): PaymentMode {
        val option = SodexoCardOption()
        val bankParams = hashMapOf<String, Any?>()
        val mode = PaymentMode()

        var walletName = requestConfig?.walletInfo()?.walletName?.lowercase(Locale.ROOT)
        // The wallet name is lower-cased, then its first letter is upper-cased and " Wallet"
        // appended. For example, "ACME" becomes "Acme Wallet", while an empty name, null or the
        // text "null" gives just "Wallet".
        walletName = if (!walletName.isNullOrEmpty() && walletName != "null")
            walletName.replaceFirstChar { char ->
                if (char.isLowerCase()) char.titlecase(Locale.ROOT) else char.toString()
            } + " Wallet"
        else "Wallet"

        mode.type = PaymentType.CLOSED_LOOP_WALLET
        mode.name = walletName
        mode.isBankDown = false

        // With no wallet banks, otherParams stays an empty map without bankCode or pg.
        if (!responseData?.walletBanks().isNullOrEmpty()) {
            val wallet = responseData?.walletBanks()?.firstOrNull()
            bankParams["bankCode"] = wallet?.bankCode
            bankParams["pg"] = "CLW"

            responseData?.walletBanks()?.apply {
                option.additionalCharge = PaymentHelper.findNamedEntryValue(
                    this.firstOrNull()?.bankCode, this
                )
            }
        }

        option.otherParams = bankParams
        option.paymentType = PaymentType.CLOSED_LOOP_WALLET
        option.bankName = walletName
        responseData?.amountInfo()?.closedLoopAmount?.toDoubleOrNull()?.let { closedLoopAmount ->
            option.gstPercentageValue = closedLoopAmount
        }

        // walletUrn is copied from the merchant's additional params only when the key is present
        // and its text is not blank.
        if (apiLayer?.payUPaymentParams?.additionalParams?.containsKey("walletUrn") == true) {
            if (!apiLayer?.payUPaymentParams?.additionalParams!!["walletUrn"].toString().isBlank()) {
                option.walletUrn =
                    apiLayer?.payUPaymentParams?.additionalParams!!["walletUrn"].toString()
            }
        }

        // fetchedStatus is 1 only when a balance came with the config; the balance is read from
        // sodexoInfo, not walletInfo.
        option.fetchedStatus = 0
        if (requestConfig?.sodexoInfo()?.balance != null) {
            option.balance = requestConfig.sodexoInfo()?.balance
            option.fetchedStatus = 1
        }

        val optionList = arrayListOf<PaymentOption>()
        if (!requestConfig?.walletBanks().isNullOrEmpty()) {
            option.category = requestConfig?.walletBanks()?.firstOrNull()?.category
        }
        optionList.add(option)
        mode.optionDetail = optionList

        return mode
    }

    /**
     * Returns a new sorted list and leaves the input untouched. The order is from compareEmi:
     * highest priority first, then bank name.
     */
    fun sortByPriority(options: ArrayList<PaymentOption>): List<PaymentOption> =
        options.sortedWith(
            Comparator { a, b -> compareEmi(a, b) }
        )

    /**
     * Checks transaction amount plus extraAmount against optional limits. It returns null when
     * there is no context or the amount does not parse, an empty string when the amount is within
     * the limits, and a formatted message otherwise. Callers treat null and empty the same.
     */
    fun getAmountRangeError(
        context: Context?, minLimit: Double?, maxLimit: Double?, extraAmount: Double
    ): String? {
        if (context != null && transactionInfo?.amount?.toDoubleOrNull() != null) {
            val totalAmount = transactionInfo!!.amount!!.toDouble() + extraAmount
            // The minimum is checked first. For example, amount 900 plus 50 extra is 950: with
            // minLimit 1000 this gives the minimum error, and with only maxLimit 900 it gives the
            // maximum error. The limit is cut to an integer before it is formatted.
            return when {
                minLimit != null && totalAmount < minLimit ->
                    context.getString(R.string.payu_minimum_emi_amount_error,
                        PaymentHelper.formatGroupedAmount(minLimit.toInt().toString()))
                maxLimit != null && totalAmount > maxLimit ->
                    context.getString(R.string.payu_maximum_emi_amount_error,
                        PaymentHelper.formatGroupedAmount(maxLimit.toInt().toString()))
                else -> ""
            }
        }
        return null
    }

    /**
     * Like getAmountRangeError, but the extra amount is the largest plan charge that parses.
     */
    fun getEmiRangeError(
        context: Context?, minLimit: Double?, maxLimit: Double?, plans: ArrayList<EmiPlan>
    ): String? {
        if (context != null && transactionInfo?.amount?.toDoubleOrNull() != null) {
            // the highest additional charge among the plans counts towards the amount
            var maxEmiAmount = 0.0
            // Plans with missing or unparseable charge text are skipped. For example, charges
            // "10", "abc" and "25" give 25, so an amount of 1000 is checked as 1025.
            for (plan in plans) {
                val amtText = plan.emiAmountText ?: continue
                if (amtText.toDoubleOrNull()?.let { val isAbove = it > maxEmiAmount; if (isAbove) maxEmiAmount = it } == null) continue
            }
            val totalAmount = transactionInfo!!.amount!!.toDouble() + maxEmiAmount
            return when {
                minLimit != null && totalAmount < minLimit ->
                    context.getString(R.string.payu_minimum_emi_amount_error,
                        PaymentHelper.formatGroupedAmount(minLimit.toInt().toString()))
                maxLimit != null && totalAmount > maxLimit ->
                    context.getString(R.string.payu_maximum_emi_amount_error,
                        PaymentHelper.formatGroupedAmount(maxLimit.toInt().toString()))
                else -> ""
            }
        }
        return null
    }

    /**
     * Returns the SodexoSourceId from the params as text, or an empty string when the map is null
     * or the key is missing, null or blank.
     */
    fun getSodexoSourceId(params: HashMap<String, Any>?): String {
        if (params != null && params.containsKey("SodexoSourceId")) {
            val sourceId = params["SodexoSourceId"]?.toString()
            if (!(sourceId == null || sourceId.isBlank())) {
                return params["SodexoSourceId"]!!.toString()
            }
        }
        return ""
    }

    /**
     * Hides the progress dialog before reporting, so the error is not left under a spinner. It
     * does nothing when the layer has no transaction listener.
     */
    fun showError(listener: PayUbizApiLayer, message: String) {
        val callback = listener.baseTransactionListener
        callback?.showProgressDialog(false)
        callback?.onError(ErrorResponse().apply { errorMessage = message })
    }

    /**
     * Adds at most one top-level mode for this app. The intent path needs UPI intent enabled and
     * the app package installed. Otherwise the collect path with code "TEZ" is used, but only when
     * the wrapper class is on the classpath; if neither holds, nothing is added.
     */
    fun addGooglePay(requestConfig: PaymentRequestConfig, context: Context?, list: ArrayList<PaymentMode>) {
        if (!requestConfig.isGooglePayEnabled) return

        // The option is marked isL1Option with an app name, so later code can tell this entry from
        // the grouped UPI intent list.
        if (requestConfig.isUpiIntentEnabled
            && UpiAppFinder.isUpiPackageInstalled(context, "com.google.android.apps.nbu.paisa.user")
        ) {
            val option = UPIOption().apply {
                paymentType = PaymentType.UPI_INTENT
                packageName = "com.google.android.apps.nbu.paisa.user"
            }
            val l1Params = HashMap<String, Any>()
            l1Params["isL1Option"] = true
            l1Params["upiAppName"] = "google_pay"
            option.otherParams = l1Params
            list.add(
                buildL1Mode(
                    "Google Pay", option, "upi", "INTENT", false,
                    requestConfig.googlePayInfo().amountText?.toDoubleOrNull(),
                    requestConfig.amountInfo()?.upiAmount?.toDoubleOrNull()
                )
            )
        } else if (PaymentHelper.isClassAvailable("com.payu.gpay.GPayWrapper")) {
            list.add(
                buildL1Mode(
                    "Google Pay",
                    UPIOption().apply { paymentType = PaymentType.UPI },
                    "upi", "TEZ", false,
                    requestConfig.googlePayInfo().amountText?.toDoubleOrNull(),
                    requestConfig.amountInfo()?.upiAmount?.toDoubleOrNull()
                )
            )
        }
    }

    /**
     * Adds a top-level wallet mode for this app when the config enables it. Below API 24 the app
     * must also be installed. The code is "PPINTENT" when the wrapper class is present and
     * "PHONEPE" otherwise.
     */
    fun addPhonePe(requestConfig: PaymentRequestConfig, list: ArrayList<PaymentMode>, context: Context?) {
        if (!requestConfig.isPhonePeEnabled) return
        if (Build.VERSION.SDK_INT < 24 && !UpiAppFinder.isUpiPackageInstalled(context, "com.phonepe.app")) return
        val pgName = if (PaymentHelper.isClassAvailable("com.payu.phonepe.PhonePeWrapper")) "PPINTENT" else "PHONEPE"
        // buildL1Mode receives the enabled flag found for the pg code as the bank-down flag, and
        // the charge looked up by display name.
        list.add(
            buildL1Mode(
                "PhonePe",
                WalletOption().apply { paymentType = PaymentType.WALLET },
                "CASH", pgName,
                PaymentHelper.findNamedEntryEnabled(pgName, requestConfig.walletRates()),
                PaymentHelper.findNamedEntryValue("PhonePe", requestConfig.walletRates()),
                requestConfig.amountInfo()?.cashAmount?.toDoubleOrNull()
            )
        )
    }

    /**
     * Adds a top-level wallet mode only when the config has wallets and
     * PaymentHelper.requiresSiRegistrationFromManual returns true for the PAYTM wallet rates.
     */
    fun addPaytm(requestConfig: PaymentRequestConfig, list: ArrayList<PaymentMode>) {
        if (!requestConfig.hasWallets()) return
        if (!PaymentHelper.requiresSiRegistrationFromManual("PAYTM", requestConfig.walletRates())) return
        list.add(
            buildL1Mode(
                "Paytm",
                WalletOption().apply { paymentType = PaymentType.WALLET },
                "CASH", "PAYTM",
                PaymentHelper.findNamedEntryEnabled("PAYTM", requestConfig.walletRates()),
                PaymentHelper.findNamedEntryValue("PAYTM", requestConfig.walletRates()),
                requestConfig.amountInfo()?.cashAmount?.toDoubleOrNull()
            )
        )
    }

    /**
     * Builds one BNPL mode with an option per provider entry and replaces the BNPL entry of
     * modeCache with those options, even when there are none. The mode is added to the list only
     * when there is at least one entry.
     */
    fun addBnplMode(context: Context?, requestConfig: PaymentRequestConfig, list: ArrayList<PaymentMode>) {
        if (requestConfig.hasBnpl()) {
            val mode = PaymentMode()
            mode.name = "Buy Now Pay Later"
            mode.type = PaymentType.BNPL
            val optionList = ArrayList<PaymentOption>()
            val entries = requestConfig.bnplEntries()
            val cache = HashMap<String, Any>()
            for (entry in entries) {
                val base = BnplOption()
                base.paymentType = PaymentType.BNPL
                val bnplOption = populateOption(
                    base, entry.bankName, entry.bankCode, "BNPL", entry.imageUrl,
                    entry.category, entry.imageUpdatedOn, false,
                    entry.amountText?.toDoubleOrNull(),
                    requestConfig.amountInfo()?.bnplAmount?.toDoubleOrNull()
                )
                var rangeError: String? = null
                val charge = entry.amountText?.toDoubleOrNull()
                // The range check runs only when the entry's charge parses, and that charge is
                // counted towards the amount. An option outside its limits stays in the list but
                // is marked down, with the limit message as its subtext.
                if (charge != null) {
                    rangeError = getAmountRangeError(
                        context,
                        entry.minAmountText?.toDoubleOrNull(),
                        entry.maxAmountText?.toDoubleOrNull(),
                        charge
                    )
                }
                if (!rangeError.isNullOrEmpty()) {
                    bnplOption.subText = rangeError
                    bnplOption.isBankDown = true
                }
                bnplOption.isEligible = entry.isEligible
                // The cache key is the entry's bank code; a later entry with the same code
                // replaces the earlier one in the cache, although both stay in the list.
                cache[entry.bankCode] = bnplOption
                optionList.add(bnplOption)
            }
            modeCache[PaymentType.BNPL] = cache
            bnplOptions = optionList
            mode.optionDetail = optionList
            mode.l1OptionSubText = PaymentHelper.buildPaymentModeLabel(context, mode, requestConfig, false)
            if (entries.isNotEmpty()) {
                list.add(mode)
            }
        }
    }

    /**
     * Turns a custom-order entry that names a specific app into its top-level mode by calling the
     * matching add method. Any other type or paymentId adds nothing, and that entry is dropped
     * from the custom order.
     */
    fun dispatchMode(
        context: Context?,
        paymentId: String?,
        type: PaymentType?,
        list: ArrayList<PaymentMode>,
        requestConfig: PaymentRequestConfig?
    ) {
        when (type) {
            PaymentType.WALLET -> when (paymentId) {
                "PhonePe" -> requestConfig?.let { addPhonePe(it, list, context) }
                "PAYTM" -> requestConfig?.let { addPaytm(it, list) }
            }
            PaymentType.UPI -> if (paymentId.equals("Google Pay", ignoreCase = true))
                requestConfig?.let { addGooglePay(it, context, list) }
            else -> {}
        }
    }

    /**
     * Builds the full mode list: it stores the listener and config, settles the mode order,
     * applies the enforce filter, removes duplicates and then runs the adder for each mode type in
     * that order. It reports an error through the listener when the config is null, the amount
     * fails the EMI eligibility check, or the result is empty or its first mode has no options.
     */
    fun buildPaymentModes(listener: PayUbizApiLayer, responseConfig: PaymentRequestConfig?): ArrayList<PaymentMode> {
        val allModes = ArrayList<PaymentMode>()
        val appContext = listener.context.applicationContext

        if (responseConfig == null) {
            showError(listener, appContext.getString(R.string.empty_response_message))
            return allModes
        }

        var customOrder = listener.payUCheckoutProConfig.paymentModesOrder
        // responseData must be set before any adder runs, because the UPI option builders read it
        // through their default arguments.
        if (!isEnforced) apiLayer = listener
        responseData = responseConfig
        // Quick pay ignores the merchant's custom order and uses the default order.
        if (quickPayEnabled) customOrder = null

        // default order; a custom order puts its modes first and the remaining defaults follow
        val allModesReordered = ArrayList<PaymentMode>()
        // The default order. SODEXO has no branch in the build loop below, so its entry adds
        // nothing there; the Sodexo mode is added only through the enforced-mode path.
        val basemodes = ArrayList<PaymentMode>()
        basemodes.add(PaymentMode(PaymentType.CARD))
        basemodes.add(PaymentMode(PaymentType.NB))
        basemodes.add(PaymentMode(PaymentType.UPI))
        basemodes.add(PaymentMode(PaymentType.WALLET))
        basemodes.add(PaymentMode(PaymentType.EMI))
        basemodes.add(PaymentMode(PaymentType.NEFTRTGS))
        basemodes.add(PaymentMode(PaymentType.SODEXO))
        basemodes.add(PaymentMode(PaymentType.BNPL))
        allModesReordered.addAll(basemodes)

        // Custom entries without a type are ignored. Entries with a paymentId become top-level
        // modes through dispatchMode, and plain type entries are kept as given. The defaults then
        // follow in their own order.
        if (!customOrder.isNullOrEmpty()) {
            val replaced = ArrayList<PaymentMode>()
            for (mode in customOrder) {
                if (mode.type != null) {
                    if (!mode.paymentId.isNullOrEmpty()) {
                        dispatchMode(appContext, mode.paymentId, mode.type, replaced, responseConfig)
                    } else {
                        replaced.add(mode)
                    }
                }
            }
            // fill in any defaults that the custom order did not contain
            for (m in allModesReordered) {
                // Whether a default counts as already present depends on PaymentMode equality. Any
                // repeat that gets through is removed by the deduplication below.
                if (!replaced.contains(m)) replaced.add(m)
            }
            allModesReordered.clear()
            allModesReordered.addAll(replaced)
        }

        // With enforce maps, a mode is kept when isCardAllowedByRestrictions accepts its
        // payment_type or when isEnforced is set. Without maps, every mode passes.
        val enforceMaps = enforceIbiboMaps
        val filtered = ArrayList<PaymentMode>()
        if (!enforceMaps.isNullOrEmpty()) {
            for (mode in allModesReordered) {
                val map = HashMap<String, Any>()
                map["payment_type"] = mode.type!!.name
                if (mode.type == null || PaymentHelper.isCardAllowedByRestrictions(map) || isEnforced) {
                    filtered.add(mode)
                }
            }
        } else {
            filtered.addAll(allModesReordered)
        }

        // deduplicate by type and paymentId
        val dedupKey = HashSet<Pair<PaymentType?, String?>>()
        val deduped = ArrayList<PaymentMode>()
        for (item in filtered) {
            // The first entry for each (type, paymentId) pair wins. For example, a custom order
            // [UPI, WALLET "PhonePe"] followed by the defaults keeps the custom UPI first and
            // drops any later plain UPI, so each grouped adder runs once.
            if (dedupKey.add(Pair(item.type, item.paymentId))) {
                deduped.add(item)
            }
        }
        allModesReordered.clear()
        allModesReordered.addAll(deduped)

        // This error is reported without stopping the build; the modes are still built and
        // returned.
        if (!PaymentHelper.isEligibleForEmi(transactionInfo?.amount?.toDoubleOrNull(), responseConfig)) {
            val baseListener = listener.baseTransactionListener
            baseListener?.showProgressDialog(false)
            baseListener?.onError(ErrorResponse().apply {
                errorMessage = appContext.getString(R.string.payu_please_check_the_transaction_amount)
            })
        }

        // In enforced mode without quick pay, the Sodexo mode is added ahead of all the others.
        if (responseConfig.isEnforcedMode && !quickPayEnabled) {
            addSodexoMode(responseConfig, allModesReordered)
        } else if (!PaymentHelper.isEligibleForEmi(transactionInfo?.amount?.toDoubleOrNull(), responseConfig)) {
            showError(listener, appContext.getString(R.string.payu_please_check_the_transaction_amount))
        }

        // The list is walked in its final order, so each adder appends its mode where its type
        // stands. Top-level entries are added as built, with a subtext label.
        for (mode in allModesReordered) {
            when (mode.type) {
                PaymentType.CARD -> addCardMode(appContext, responseConfig, allModes)
                PaymentType.UPI -> addUpiMode(responseConfig, appContext, allModes)
                PaymentType.WALLET -> if (!quickPayEnabled) addWalletMode(appContext, responseConfig, allModes)
                PaymentType.NB -> addNetBankingMode(appContext, responseConfig, allModes)
                PaymentType.EMI -> if (!quickPayEnabled) addEmiMode(appContext, responseConfig, allModes)
                PaymentType.NEFTRTGS -> if (!quickPayEnabled) addNeftMode(appContext, responseConfig, allModes)
                PaymentType.BNPL -> if (!quickPayEnabled) addBnplMode(appContext, responseConfig, allModes)
                PaymentType.L1_OPTION -> {
                    mode.l1OptionSubText = PaymentHelper.buildPaymentModeLabel(appContext, mode, responseConfig, false)
                    allModes.add(mode)
                }
                else -> {}
            }
        }

        paymentModes = allModes
        // Only the first mode is checked for options; a later mode with no options does not
        // trigger this error.
        if (paymentModes.isNullOrEmpty()
            || paymentModes!![0].optionDetail.isNullOrEmpty()) {
            showError(listener, appContext.getString(R.string.payu_payment_mode_not_enabled_on_merchant_key))
        }
        return allModes
    }

    /**
     * Adds the UPI mode. With quick pay it uses the enforced flags, skips amounts below 1 and
     * offers intent only for apps in UpiAppRegistry.allowedPackages. Otherwise it uses the enabled
     * flags, adds the TEZOMNI and VPA options, offers every installed UPI app as an intent option
     * and records the VPA and intent parents in modeCache.
     */
    fun addUpiMode(
        responseConfig: PaymentRequestConfig,
        appContext: Context?,
        allModes: ArrayList<PaymentMode>
    ) {
        if (quickPayEnabled) {
            if (responseConfig.isUpiVpaEnforced || responseConfig.isUpiIntentEnforced) {
                if (transactionInfo?.amount?.toDoubleOrNull()?.let { it < 1 } == true) return
                val mode = PaymentMode()
                mode.name = appContext?.getString(R.string.upi_header_l1_list).toString()
                mode.type = PaymentType.UPI
                val optionList = ArrayList<PaymentOption>()
                if (responseConfig.isUpiVpaEnforced && responseConfig.upiHandles() != null) {
                    val opt = buildUpiOption()
                    opt.upiHandles = responseConfig.upiHandles()
                    optionList.add(opt)
                }
                val installedApps: ArrayList<PaymentOption>? =
                    appContext?.let { _ ->
                        val intentList = ArrayList<PaymentOption>()
                        val mainIntent = Intent()
                        mainIntent.data = Uri.parse("upi://pay?")
                        appContext.packageManager.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY)
                            .forEach { resolveInfo ->
                                try {
                                    val pkg = appContext.packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0)
                                    appContext.packageManager.getApplicationIcon(pkg.applicationInfo)
                                    val appLabel = appContext.packageManager.getApplicationLabel(pkg.applicationInfo).toString()
                                    intentList.add(UPIOption().apply {
                                        bankName = appLabel
                                        packageName = pkg.packageName
                                    })
                                } catch (e: PackageManager.NameNotFoundException) {
                                    e.printStackTrace()
                                }
                            }
                        intentList
                    }
                val allowedPackages = UpiAppRegistry.allowedPackages
                // An app is kept only when its lower-cased label equals an allowed entry; the
                // lookup map is keyed by label, so two apps with the same label keep only the
                // later one.
                if (responseConfig.isUpiIntentEnforced && installedApps != null && installedApps.size > 0) {
                    val intentParent = buildUpiIntentOption(
                        imageUrl = responseConfig.modeConfig()?.imageUrl,
                        isBankDown = false,
                        additionalCharge = 0.0,
                        gst = 0.0
                    )
                    val matchedApps = ArrayList<PaymentOption>()
                    val availableByName = HashMap<String, PaymentOption>()
                    for (app in installedApps) {
                        availableByName[app.bankName.lowercase(Locale.ROOT)] = app
                    }
                    for (pkgKey in allowedPackages) {
                        if (availableByName.containsKey(pkgKey.lowercase(Locale.ROOT))) {
                            val upiIntentApp = availableByName[pkgKey.lowercase(Locale.ROOT)] as UPIOption
                            upiIntentApp.paymentType = PaymentType.UPI_INTENT
                            val appName = availableByName[pkgKey.lowercase(Locale.ROOT)]!!.bankName
                            val upiIntentOpt = buildUpiIntentOption(upiIntentApp, appName)
                            InternalConfig.userAccountInfoList?.let { accounts ->
                                upiIntentOpt.ifscCode = PaymentHelper.joinRateValue(accounts)
                                upiIntentOpt.accountNumber = PaymentHelper.joinAccountNumbers(accounts)
                            }
                            matchedApps.add(upiIntentOpt)
                        }
                    }
                    val orderedNames = UpiAppRegistry.getOrderedNames("")
                    // Apps are sorted by their position in the ordered name list. Names missing
                    // from that list get index -1 and so come before listed ones.
                    Collections.sort(matchedApps, compareBy<PaymentOption> { orderedNames.indexOf(it.bankName.lowercase(Locale.ROOT)) })
                    intentParent.optionList = matchedApps
                    optionList.add(intentParent)
                }
                mode.optionDetail = optionList
                // The mode is still added but marked down when intent is the only enforced UPI
                // flow and no UPI app is installed.
                if (!responseConfig.isUpiVpaEnforced && responseConfig.isUpiIntentEnforced && installedApps.isNullOrEmpty()) {
                    mode.isPaymentModeDown = true
                }
                allModes.add(mode)
            }
        } else if (responseConfig.isUpiVpaEnabled || responseConfig.isUpiIntentEnabled) {
            val mode = PaymentMode()
            mode.name = appContext?.getString(R.string.upi_header_l1_list).toString()
            mode.type = PaymentType.UPI

            val optionList = ArrayList<PaymentOption>()
            // The TEZOMNI option, when enabled, is the first option in the UPI mode and is not
            // recorded in modeCache.
            if (responseConfig.isTezOmniEnabled) {
                optionList.add(
                    buildUpiOption(
                        bankCode = "TEZOMNI",
                        isBankDown = responseConfig.tezOmniInfo().isEnabled,
                        additionalCharge = responseConfig.tezOmniInfo().amountText?.toDoubleOrNull()
                    )
                )
            }

            // Keys "UPI" and "INTENT" are what showQuickOptions looks up for UPI groups.
            val upiCache = HashMap<String, Any>()

            if (responseConfig.isUpiVpaEnabled) {
                val vpaOption = buildUpiOption()
                vpaOption.upiHandles = UpiAppRegistry.upiHandles()
                optionList.add(vpaOption)
                upiCache["UPI"] = vpaOption
            }

            var upiIntentList: Collection<*>? = null
            if (responseConfig.isUpiIntentEnabled) {
                val installedApps: ArrayList<PaymentOption>? = appContext?.let { _ ->
                    val intentList = ArrayList<PaymentOption>()
                    val mainIntent = Intent()
                    mainIntent.data = Uri.parse("upi://pay?")
                    appContext.packageManager.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        .forEach { resolveInfo ->
                            try {
                                val pkg = appContext.packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0)
                                appContext.packageManager.getApplicationIcon(pkg.applicationInfo)
                                val appLabel = appContext.packageManager.getApplicationLabel(pkg.applicationInfo).toString()
                                intentList.add(UPIOption().apply {
                                    bankName = appLabel
                                    packageName = pkg.packageName
                                })
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                    intentList
                }
                // give installed apps the display name of the first matching package keyword
                val appNameMappings = responseConfig.walletInfo().appInfo().appNameMappings()
                if (installedApps != null) {
                    for ((idx, app) in installedApps.withIndex()) {
                        if (app is UPIOption && appNameMappings != null) {
                            for (mapping in appNameMappings) {
                                if (mapping.packageKeyword.isNotEmpty() && app.packageName.contains(mapping.packageKeyword)) {
                                    app.appName = mapping.appName
                                    installedApps[idx] = app
                                    break
                                }
                            }
                        }
                    }
                }
                if (installedApps != null && installedApps.size > 0) {
                    val intentParent = buildUpiIntentOption(
                        imageUrl = responseConfig.modeConfig()?.imageUrl,
                        isBankDown = false,
                        additionalCharge = 0.0,
                        gst = 0.0
                    )
                    val matchedApps = ArrayList<PaymentOption>()
                    // Each installed app object is reused as its own intent option. Its label is
                    // passed as the bank name, which populateOption may replace through its code
                    // map.
                    for (installedApp in installedApps) {
                        val app = installedApp as UPIOption
                        app.paymentType = PaymentType.UPI_INTENT
                        val intentOption = buildUpiIntentOption(app, installedApp.bankName, isBankDown = false)
                        InternalConfig.userAccountInfoList?.let { accounts ->
                            intentOption.ifscCode = PaymentHelper.joinRateValue(accounts)
                            intentOption.accountNumber = PaymentHelper.joinAccountNumbers(accounts)
                        }
                        matchedApps.add(intentOption)
                    }
                    // Apps are put in alphabetical order before the configured order is applied.
                    // Collections.sort is stable, so apps with the same index keep that order. For
                    // example, with ordered names [x, y] and apps B, A, y, the result is A, B, y.
                    matchedApps.sortWith(Comparator { a, b -> compareBankName(a, b) })
                    // A configured UPI app order from the UI layer is lower-cased and passed to
                    // the registry; without one, an empty string is passed.
                    val upiOrder = SdkUiInitializer.apiLayer?.config?.upiAppsOrder
                    val intentOrders = UpiAppRegistry.getOrderedNames(
                        if (upiOrder.isNullOrEmpty()) "" else upiOrder.lowercase(Locale.ROOT))
                    Collections.sort(matchedApps, compareBy<PaymentOption> { intentOrders.indexOf(it.bankName.lowercase(Locale.ROOT)) })
                    intentParent.optionList = matchedApps
                    optionList.add(intentParent)
                    upiCache["INTENT"] = intentParent
                }
                upiIntentList = installedApps
            }

            mode.optionDetail = optionList
            modeCache[PaymentType.UPI] = upiCache
            // As in the quick-pay branch, the mode is marked down when only intent is enabled and
            // no app was found, or when no context was given.
            if (!responseConfig.isUpiVpaEnabled && responseConfig.isUpiIntentEnabled && upiIntentList.isNullOrEmpty()) {
                mode.isPaymentModeDown = true
            }
            allModes.add(mode)
        }
    }

    /**
     * Adds the card mode when the config has a credit or debit plan (enforced plans under quick
     * pay). Quick pay also requires an amount of at least 1 when the amount parses. Non-quick-pay
     * runs also replace modeCache[CARD], keyed by bank code.
     */
    fun addCardMode(
        appContext: Context?,
        responseConfig: PaymentRequestConfig,
        allModes: ArrayList<PaymentMode>
    ) {
        val canAddCard = if (quickPayEnabled) {
            responseConfig.enforcedCards() != null &&
                    (responseConfig.hasEnforcedCcPlan() || responseConfig.hasEnforcedDcPlan())
        } else {
            responseConfig.hasCcPlan() || responseConfig.hasDcPlan()
        }
        if (!canAddCard) return

        val cardAmount = transactionInfo?.amount?.toDoubleOrNull()
        if (quickPayEnabled && cardAmount != null && cardAmount < 1) return

        val cardMode = PaymentMode()
        cardMode.type = PaymentType.CARD
        // The label is built before the name is chosen, so buildPaymentModeLabel sees the mode
        // with only its type set.
        cardMode.l1OptionSubText = PaymentHelper.buildPaymentModeLabel(appContext, cardMode, responseConfig, false)
        // Credit-and-debit, debit-only and credit-only each get their own heading. With neither
        // plan, the mode keeps its default name.
        cardMode.name = when {
            cardMode.type == PaymentType.CARD && responseConfig.hasDcPlan() && responseConfig.hasCcPlan() ->
                appContext?.getString(R.string.payu_cards_pay_using_credit_debit_text)
            cardMode.type == PaymentType.CARD && responseConfig.hasDcPlan() ->
                appContext?.getString(R.string.payu_cards_pay_using_debit_text)
            else -> if (cardMode.type == PaymentType.CARD && responseConfig.hasCcPlan())
                appContext?.getString(R.string.payu_cards_pay_using_credit_text)
            else cardMode.name
        }

        val cardOptions = ArrayList<PaymentOption>()
        val cardCache = HashMap<String, Any>()
        // Under quick pay, the enforced card list is used for each enforced plan, so with both
        // plans every entry appears twice, once as CC and once as DC.
        if (quickPayEnabled) {
            if (responseConfig.hasEnforcedCcPlan()) {
                responseConfig.enforcedCards()?.forEach { entry ->
                    cardOptions.add(buildCardOption(entry, CardType.CC, "CC"))
                }
            }
            if (responseConfig.hasEnforcedDcPlan()) {
                responseConfig.enforcedCards()?.forEach { entry ->
                    cardOptions.add(buildCardOption(entry, CardType.DC, CardType.DC.name))
                }
            }
        } else {
            if (responseConfig.hasCcPlan()) {
                responseConfig.creditCards().forEach { entry ->
                    val item = buildCardOption(entry, CardType.CC, "CC")
                    cardOptions.add(item)
                    cardCache[entry.bankCode] = item
                }
            }
            // A debit entry with the same bank code as a credit entry replaces it in the cache;
            // both stay in the option list.
            if (responseConfig.hasDcPlan()) {
                responseConfig.debitCards().forEach { entry ->
                    val item = buildCardOption(entry, CardType.DC, "CC")
                    cardOptions.add(item)
                    cardCache[entry.bankCode] = item
                }
            }
            modeCache[PaymentType.CARD] = cardCache
        }
        cardMode.optionDetail = cardOptions
        allModes.add(cardMode)
    }

    /**
     * Adds Sodexo as a top-level mode with code SODEXO. The mode is marked down according to
     * hasSodexoCard, and with enforce maps present it is added only when
     * isCardAllowedByRestrictions accepts the SODEXO payment type and code.
     */
    fun addSodexoMode(
        responseConfig: PaymentRequestConfig,
        allModes: ArrayList<PaymentMode>
    ) {
        val sodexoOption = SodexoCardOption()
        sodexoOption.bankName = "Sodexo"
        sodexoOption.paymentType = PaymentType.SODEXO

        val isSodexoDown = hasSodexoCard(responseConfig)
        val chargeVal = PaymentHelper.findNamedEntryValue("SODEXO", responseConfig.allBanks())
        val gstVal = responseConfig.amountInfo()?.sodexoAmount?.toDoubleOrNull()
        val sodexoMode = buildL1Mode("Sodexo", sodexoOption, "SODEXO", "SODEXO", isSodexoDown, chargeVal, gstVal)
        if (!enforceIbiboMaps.isNullOrEmpty()) {
            val filterParams = HashMap<String, Any>()
            filterParams["payment_type"] = PaymentType.SODEXO.name
            filterParams["enforce_ibiboCode"] = "SODEXO"
            if (PaymentHelper.isCardAllowedByRestrictions(filterParams)) {
                allModes.add(sodexoMode)
            }
        } else {
            allModes.add(sodexoMode)
        }
    }

    /**
     * Adds the wallet mode from the wallet rates after the enforce filter. The pg is "CASH", the
     * charge and enabled flag are looked up per bank code, and the installed PhonePe version
     * decides whether the PPSDKLES entry can be offered.
     */
    fun addWalletMode(
        appContext: Context?,
        responseConfig: PaymentRequestConfig,
        allModes: ArrayList<PaymentMode>
    ) {
        if (!responseConfig.hasWallets()) return

        val walletMode = PaymentMode()
        walletMode.name = "Wallets"
        walletMode.type = PaymentType.WALLET

        var walletOptions = ArrayList<PaymentOption>()
        // These intent and in-app codes never appear in the wallet list; the intent flow is
        // offered through addPhonePe instead.
        val excludeList = ArrayList<String>()
        excludeList.add("PPINTENT")
        excludeList.add("PPINAPP")
        val walletByCode = filterByEnforced(responseConfig.walletRates(), PaymentType.WALLET)
        val walletCache = HashMap<String, Any>()
        for (wallet in walletByCode) {
            // PHONEPE is offered only on API 24 and above; other codes are not limited by API
            // level.
            if (!excludeList.contains(wallet.bankCode) && (Build.VERSION.SDK_INT >= 24 || wallet.bankCode != "PHONEPE")) {
                var pkgInfo: PackageInfo? = null
                // The version is 0 when there is no context or package info, and -1 when the app
                // is not installed; in both cases pkgInfo stays null.
                val version: Long = try {
                    pkgInfo = appContext?.packageManager?.getPackageInfo("com.phonepe.app", PackageManager.GET_ACTIVITIES)
                    pkgInfo?.versionCode?.toLong() ?: 0L
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e("com.phonepe.app", String.format("failed to get package info for package name = {%s}, exception message = {%s}", "com.phonepe.app", e.message))
                    -1L
                }
                // minVersion is the installed version as text, or null when the app is missing or
                // at or below 94033. It is passed as pgAppVersion for every wallet.
                val minVersion = if (pkgInfo == null || version <= 94033L) null else version.toString()
                // PPSDKLES needs an installed PhonePe app above the minimum version
                if (wallet.bankCode == "PPSDKLES" && minVersion.isNullOrEmpty()) continue
                val baseOption = WalletOption()
                baseOption.paymentType = PaymentType.WALLET
                val walletOption = populateOption(
                    baseOption,
                    wallet.bankName, wallet.bankCode, "CASH",
                    wallet.imageUrl, wallet.category, wallet.imageUpdatedOn,
                    PaymentHelper.findNamedEntryEnabled(wallet.bankCode, responseConfig.walletRates()),
                    PaymentHelper.findNamedEntryValue(wallet.bankCode, responseConfig.walletRates()),
                    responseConfig.amountInfo()?.cashAmount?.toDoubleOrNull(),
                    0, wallet.isSecure, minVersion
                )
                walletCache[wallet.bankCode] = walletOption
                walletOptions.add(walletOption)
            }
        }
        // if both PPSDKLES and PHONEPE are present, exclude PhonePe from the list
        if (walletCache.containsKey("PPSDKLES") && walletCache.containsKey("PHONEPE")) {
            // The name filter works because populateOption maps the code PHONEPE to the name
            // "PhonePe". The cache still keeps the PHONEPE entry.
            walletOptions = ArrayList(walletOptions.filter({ w -> w.bankName != "PhonePe" }))
        }
        modeCache[PaymentType.WALLET] = walletCache
        walletMode.optionDetail = walletOptions
        walletMode.l1OptionSubText = PaymentHelper.buildPaymentModeLabel(appContext, walletMode, responseConfig, false)
        // The mode is added when any rate survived the enforce filter, even if the checks above
        // skipped every option.
        if (walletByCode.isNotEmpty()) {
            allModes.add(walletMode)
        }
    }

    /**
     * Adds the net banking mode from the enforced bank list under quick pay or the full list
     * otherwise, after the enforce filter. Options are sorted by priority, and user bank accounts
     * can split one bank into several account-specific options.
     */
    fun addNetBankingMode(
        context: Context?,
        responseData: PaymentRequestConfig,
        list: ArrayList<PaymentMode>
    ) {
        if (quickPayEnabled) {
            if (!responseData.isNetBankingEnforced) return
        } else {
            if (!responseData.isNetBankingEnabled) return
        }

        val mode = PaymentMode()
        mode.name = context?.getString(R.string.cp_netbanking).toString()
        mode.type = PaymentType.NB

        val netBanks = filterByEnforced(
            if (quickPayEnabled) responseData.enforcedNetBanks() else responseData.netBanks(),
            PaymentType.NB)

        val optionList = ArrayList<PaymentOption>()
        val cache = HashMap<String, Any>()
        netBanks.forEach { entry ->
            val chargeAmt: Double? = if (quickPayEnabled)
                // The GST value comes from a different amount field under quick pay than in the
                // normal flow.
                responseData.amountInfo()?.netBankingAmount?.toDoubleOrNull()
            else
                responseData.amountInfo()?.nbDefaultAmount?.toDoubleOrNull()
            // Fixed ranks for some bank codes; sortByPriority puts higher numbers first, so SBIB
            // and SBINENCC (6) lead and unlisted banks (0) come last.
            val priority: Int = when (entry.bankCode) {
                "162B" -> 1
                "KKBKENCC" -> 1
                "PUNBENCC" -> 2
                "PNBB" -> 2
                "AXIB" -> 3
                "UTIBENCC" -> 3
                "ICIB" -> 4
                "ICICENCC" -> 4
                "HDFB" -> 5
                "HDFCENCC" -> 5
                "SBIB" -> 6
                "SBINENCC" -> 6
                else -> 0
            }
            val baseOption = NBOptions()
            baseOption.paymentType = PaymentType.NB
            // entry.isAvailable is passed as the bank-down flag; the charge is the entry's own
            // amount text.
            val nbOption = populateOption(
                baseOption, entry.bankName, entry.bankCode,
                "NB", entry.imageUrl,
                entry.category, entry.imageUpdatedOn,
                entry.isAvailable, entry.amountText?.toDoubleOrNull(),
                chargeAmt, priority,
                entry.isSecure
            )
            cache[entry.bankCode] = nbOption
            nbOption.verificationModeList = entry.verificationModes()
            // nb uses ifsc prefix matching — a bank with no accounts is kept as-is,
            // a bank with accounts gets one clone per matching account ifsc
            val accounts = InternalConfig.userAccountInfoList
            // When the user has accounts, a bank with no account matching its IFSC prefix is left
            // out entirely. For example, prefix "HDFC" and account IFSC "hdfc0001" give one clone
            // with IFSC "HDFC0001" and that account number.
            if (accounts.isNullOrEmpty()) {
                optionList.add(nbOption as PaymentOption)
            } else {
                for (account in accounts) {
                    if (account.ifscCode?.startsWith(entry.ifscCode, ignoreCase = true) == true) {
                        val clone = nbOption.clone() as PaymentOption
                        clone.ifscCode = account.ifscCode?.uppercase(Locale.ROOT)
                        clone.accountNumber = account.accountNo
                        optionList.add(clone)
                    }
                }
            }
        }
        // cache only when banks were found
        if (!netBanks.isNullOrEmpty()) {
            // The cache holds the unsplit option per bank code, not the per-account clones.
            modeCache[PaymentType.NB] = cache
        }
        // The sort runs after the clones are added; clones of one bank share its priority and
        // name, so they stay next to each other.
        val sortedList = sortByPriority(optionList)
        mode.optionDetail = ArrayList(sortedList)
        mode.l1OptionSubText = PaymentHelper.buildPaymentModeLabel(context, mode, responseData, false)
        if (!mode.optionDetail.isNullOrEmpty()) {
            list.add(mode)
        }
    }

    /**
     * Adds the NEFT/RTGS mode with one option per enforce-filtered bank, using pg "NEFTRTGS" and
     * the NEFT GST value. The mode is added only when at least one option was built.
     */
    fun addNeftMode(
        context: Context?,
        responseData: PaymentRequestConfig,
        list: ArrayList<PaymentMode>
    ) {
        if (!responseData.isNeftEnabled) return

        val mode = PaymentMode()
        mode.name = "NEFT/RTGS"
        mode.type = PaymentType.NEFTRTGS

        val optionList = ArrayList<PaymentOption>()
        filterByEnforced(responseData.neftBanks(), PaymentType.NEFTRTGS)
            .forEach { entry ->
                val base = PaymentOption()
                base.paymentType = PaymentType.NEFTRTGS
                val option = populateOption(
                    base, entry.bankName, entry.bankCode,
                    "NEFTRTGS", entry.imageUrl,
                    entry.category, entry.imageUpdatedOn,
                    false, entry.amountText?.toDoubleOrNull(),
                    responseData.amountInfo()?.neftAmount?.toDoubleOrNull(),
                    0, entry.isSecure
                )
                optionList.add(option)
            }

        mode.optionDetail = optionList
        mode.l1OptionSubText = PaymentHelper.buildPaymentModeLabel(context, mode, responseData, false)
        if (!mode.optionDetail.isNullOrEmpty()) {
            list.add(mode)
        }
    }

    /**
     * Adds one EMI mode whose options are group parents for credit card, debit card and cardless
     * EMI, in that order, each present only when the config has it and at least one bank survived.
     * emiOptions is replaced whenever any EMI kind is present.
     */
    fun addEmiMode(
        context: Context?,
        responseData: PaymentRequestConfig,
        list: ArrayList<PaymentMode>
    ) {
        if (responseData.hasCcEmi() || responseData.hasDcEmi() || responseData.hasCardlessEmi()) {
            val mode = PaymentMode()
            mode.name = "EMI"
            mode.type = PaymentType.EMI
            val options = ArrayList<PaymentOption>()

            if (responseData.hasCcEmi()) {
                addEmiOptions(
                    context,
                    responseData.ccEmiPlans(),
                    EmiType.CC,
                    responseData.amountInfo()?.emiAmount?.toDoubleOrNull(),
                    options
                )
            }
            if (responseData.hasDcEmi()) {
                addEmiOptions(
                    context,
                    responseData.dcEmiPlans(),
                    EmiType.DC,
                    responseData.amountInfo()?.emiAmount?.toDoubleOrNull(),
                    options
                )
            }
            if (responseData.hasCardlessEmi()) {
                addEmiOptions(
                    context,
                    responseData.cardlessEmiPlans(),
                    EmiType.CARD_LESS,
                    responseData.amountInfo()?.emiAmount?.toDoubleOrNull(),
                    options
                )
            }

            emiOptions = options
            mode.optionDetail = options
            mode.l1OptionSubText =
                PaymentHelper.buildPaymentModeLabel(context, mode, responseData, false)
            if (!mode.optionDetail.isNullOrEmpty()) {
                list.add(mode)
            }
        }
    }

    /**
     * Builds one group parent for an EMI kind and fills it with one child per bank that has a
     * name. Each child holds its tenure plans after the enforce filter. Children with no plans are
     * dropped, the rest are sorted by priority, and the parent is added to results only if it has
     * children.
     */
    fun addEmiOptions(
        context: Context?,
        banks: ArrayList<EmiEntry>,
        emiType: EmiType,
        gstCharge: Double?,
        results: ArrayList<PaymentOption>
    ) {
        val emiOptions = ArrayList<PaymentOption>()
        val parent = EMIOption()
        when (emiType) {
            EmiType.CC -> {
                parent.bankShortName = "cc"
                parent.bankName = "Credit Card"
            }
            EmiType.DC -> {
                parent.bankShortName = "dc"
                parent.bankName = "Debit Card"
            }
            EmiType.CARD_LESS -> {
                parent.bankShortName = "other"
                parent.bankName = "Cardless EMI"
            }
        }
        parent.emiType = emiType
        parent.paymentType = PaymentType.EMI

        for (bank in banks) {
            if (!bank.bankName.isNullOrEmpty()) {
                val child = EMIOption()
                // bankShortName is derived from the bank key: some keys have fixed short codes,
                // and the rest are upper-cased. For example, a debit key "Axis" becomes "AXISD",
                // while a credit key "Axis" becomes "AXIS".
                child.bankShortName = when (emiType) {
                    EmiType.CC -> when (bank.bankKey) {
                        "AU Bank" -> "AUSF"
                        "Indusind" -> "INDUS"
                        "One Card" -> "ONEC"
                        else -> bank.bankKey!!.uppercase(Locale.getDefault())
                    }
                    EmiType.DC -> when (bank.bankKey) {
                        "Bob" -> "BOBD"
                        "Axis" -> "AXISD"
                        "Hdfc" -> "HDFCD"
                        "Icici" -> "ICICID"
                        "Kotak" -> "KOTAKD"
                        "Federal" -> "FEDED"
                        else -> bank.bankKey!!.uppercase(Locale.getDefault())
                    }
                    EmiType.CARD_LESS -> if (bank.bankKey == "Bajaj Finserv")
                        "BAJFIN" else bank.bankKey!!.uppercase(Locale.getDefault())
                }
                child.paymentType = PaymentType.EMI
                populateOption(child, bank.bankName, bank.code, "EMI", bank.imageUrl, bank.category, bank.imageUpdatedOn)
                // Priority is read from the short name, so credit and debit variants of a bank
                // share a rank. Higher numbers sort first, so SBI (5) leads and unlisted banks
                // come last.
                child.priority = when (child.bankShortName) {
                    "KOTAK" -> 1
                    "KOTAKD" -> 1
                    "ICICI" -> 2
                    "ICICID" -> 2
                    "AXIS" -> 3
                    "AXISD" -> 3
                    "HDFC" -> 4
                    "HDFCD" -> 4
                    "SBI" -> 5
                    else -> 0
                }
                child.emiType = emiType
                child.gstPercentageValue = gstCharge
                child.isBankOption = true
                // A bank outside its amount limits, counting its highest plan charge, stays in the
                // list but is marked down with the message as subtext.
                val rangeError = getEmiRangeError(
                    context,
                    bank.minAmountText?.toDoubleOrNull(),
                    bank.maxAmountText?.toDoubleOrNull(),
                    bank.emiPlans()
                )
                if (!rangeError.isNullOrEmpty()) {
                    child.isBankDown = true
                    child.subText = rangeError
                }
                if (emiType == EmiType.CARD_LESS) {
                    // For cardless EMI the parent's short name is set per bank, so the value
                    // passed as subType to each bank's plans depends on that bank, and the parent
                    // keeps the value from the last bank.
                    parent.bankShortName = if (bank.emiCode == "BAJFIN") "other" else "cardless"
                }
                // The plans take the bank's display name and GST from the child, which is why the
                // child is filled before this call.
                val plans = buildEmiOptions(bank.emiPlans(), bank.emiCode, parent.bankShortName, child)
                child.lowestInterestRate = plans.second
                applyEnforcedEmiFilter(child, plans.first)
                if (!child.optionList.isNullOrEmpty()) {
                    emiOptions.add(child)
                }
            }
        }
        val sorted = sortByPriority(emiOptions)
        val sortedOptions = ArrayList<PaymentOption>(sorted.size)
        sortedOptions.addAll(sorted)
        parent.optionList = sortedOptions
        if (!parent.optionList.isNullOrEmpty()) {
            results.add(parent)
        }
    }

    /**
     * Builds one tenure option per plan, sorted by months ascending, and returns them with the
     * lowest interest rate found. The rate is -1 when no rate parses, and 0 for the ZESTMON code.
     * Each option's otherParams also receives emiCode and subType.
     */
    fun buildEmiOptions(
        plans: ArrayList<EmiPlan>,
        emiCode: String,
        subType: String?,
        bankOption: EMIOption
    ): Pair<ArrayList<PaymentOption>, Double> {
        val options = ArrayList<PaymentOption>()
        var lowestRate = -1.0
        for (plan in plans) {
            val tenure = EMIOption()
            tenure.bankShortName = bankOption.bankShortName
            tenure.paymentType = PaymentType.EMI
            val emiOption = populateOption(
                tenure, bankOption.bankName, plan.bankCode, "EMI", plan.imageUrl,
                plan.category, plan.imageUpdatedOn, false,
                plan.emiAmountText?.toDoubleOrNull(), bankOption.gstPercentageValue
            )
            emiOption.emiType = bankOption.emiType
            // A plan is eligible only when the backend marks it so, its bank code is non-empty, a
            // minimum amount parses and the transaction amount parses.
            emiOption.isEligible = isEligibleEmi(plan.bankCode, plan.isEligible, plan.minAmountText?.toDoubleOrNull())
            plan.minAmountText?.toIntOrNull()?.let { emiOption.minimumTxnAmount = it }
            plan.maxAmountText?.toIntOrNull()?.let { emiOption.maximumTxnAmount = it }
            plan.emiValueText?.toDoubleOrNull()?.let { emiOption.emiValue = it }
            plan.monthsText?.toIntOrNull()?.let { emiOption.months = it }
            // Setting 0 before each rate check keeps the result at 0 for ZESTMON whenever the
            // rates are not negative. For example, ZESTMON with rates 12 and 15 gives 0, while
            // another code with 14, 12 and 15 gives 12.
            if (emiCode == "ZESTMON") {
                lowestRate = 0.0
            }
            plan.interestRateText?.toDoubleOrNull()?.let { rate ->
                emiOption.interestRate = rate
                if (lowestRate == -1.0 || lowestRate > rate) {
                    lowestRate = rate
                }
            }
            plan.interestChargedText?.toDoubleOrNull()?.let { emiOption.interestCharged = it }
            (emiOption.otherParams as? HashMap<String, Any?>)?.put("emiCode", emiCode)
            (emiOption.otherParams as? HashMap<String, Any?>)?.put("subType", subType)
            options.add(emiOption)
        }
        // The cast needs every option to be an EMIOption, which holds because each one is built
        // from a new EMIOption above.
        options.sortWith(compareBy<PaymentOption> { (it as EMIOption).months })
        return Pair(options, lowestRate)
    }

    /**
     * Sets the bank's tenure list. Without enforce maps, or with isEnforced set, every plan is
     * kept. Otherwise only EMI-type maps count: a map without codes sets every plan, and a map
     * with codes adds the plans whose bankCode is listed. Matches gather across maps, and the list
     * is set only when something matched.
     */
    fun applyEnforcedEmiFilter(option: EMIOption, plans: ArrayList<PaymentOption>) {
        val matchedPlans = ArrayList<PaymentOption>()
        if (!enforceIbiboMaps.isNullOrEmpty() && !isEnforced) {
            for (filterMap in enforceIbiboMaps!!) {
                // Codes are split on "|" without removing spaces, unlike filterByEnforced.
                val enforcedCodes = filterMap["enforce_ibiboCode"]?.split("|")
                if (filterMap["payment_type"].equals(PaymentType.EMI.name)) {
                    if (!enforcedCodes.isNullOrEmpty()) {
                        for (plan in plans) {
                            val params = plan.otherParams as HashMap<String, String>
                            if (!enforcedCodes.isNullOrEmpty() && enforcedCodes.contains(params["bankCode"])) {
                                matchedPlans.add(plan)
                            }
                        }
                        // When no listed code matches, optionList is left as it was, and
                        // addEmiOptions drops a bank whose list is empty.
                        if (plans.isNotEmpty() && matchedPlans.isNotEmpty()) {
                            option.optionList = matchedPlans
                        }
                        continue
                    }
                    option.optionList = plans
                }
            }
        } else {
            option.optionList = plans
        }
    }

    /**
     * Narrows rate entries to the codes that the enforce maps allow for this type. Maps with codes
     * add the entries of this type whose code is listed, and matches from several maps are
     * appended, so duplicates can appear. A map without codes returns the whole list if nothing
     * has matched yet. If no map names this type, the result is empty.
     */
    fun filterByEnforced(list: ArrayList<RateEntry>, type: PaymentType): ArrayList<RateEntry> {
        if (!enforceIbiboMaps.isNullOrEmpty() && !isEnforced) {
            val filtered = ArrayList<RateEntry>()
            for (filterMap in enforceIbiboMaps!!) {
                if (!filterMap["enforce_ibiboCode"].isNullOrEmpty()) {
                    // Spaces are removed before splitting, so "HDFB | SBIB" allows HDFB and SBIB.
                    val enforcedCodes = filterMap["enforce_ibiboCode"]
                        ?.filterNot { it.isWhitespace() }
                        ?.split("|")
                    for (entry in list) {
                        if (filterMap["payment_type"].equals(type.name)
                            && (enforcedCodes.isNullOrEmpty() || enforcedCodes.contains(entry.bankCode))
                        ) {
                            filtered.add(entry)
                        }
                    }
                    continue
                }
                // This early return happens only when the map without codes comes before any
                // matching entry; once something has matched, maps without codes are skipped.
                if (filtered.isEmpty()) {
                    return list
                }
            }
            return filtered
        }
        return list
    }

    /**
     * Builds the sku_details JSON for the offer call. Each SKU is auto-applied unless it is the
     * one the user picked an offer for, which also turns the returned auto-apply flag off. The
     * JSON is returned only when the SKU total equals the payment amount and the selected offer,
     * if any, is a SKU offer.
     */
    fun buildSkuDetails(params: PayUPaymentParams, autoApply: Boolean): Pair<JSONObject?, Boolean> {
        var isAutoApply = autoApply
        val skuArray = JSONArray()
        var skuTotal = BigDecimal.ZERO
        val skus = params.skuDetails?.skus
        if (skus != null) {
            for (sku in skus) {
                val skuJson = JSONObject()
                val userSelectedOfferInfo = InternalConfig.userSelectedOfferInfo
                if (userSelectedOfferInfo != null) {
                    if (userSelectedOfferInfo.sku?.skuId == sku.skuId) {
                        val offerKeys = JSONArray()
                        offerKeys.put(userSelectedOfferInfo.offerKey)
                        skuJson.put("offer_key", offerKeys)
                        skuJson.put("offer_auto_apply", false)
                        isAutoApply = false
                    } else {
                        skuJson.put("offer_auto_apply", true)
                    }
                } else {
                    skuJson.put("offer_auto_apply", true)
                }
                skuJson.put("sku_id", sku.skuId)
                // The total is computed in BigDecimal from the doubles. For example, 2 × 50.0 plus
                // 1 × 25.5 gives 125.5.
                skuTotal += sku.skuAmount.toDouble().toBigDecimal() * sku.quantity.toBigDecimal()
                skuJson.put("amount_per_sku", sku.skuAmount)
                skuJson.put("quantity", sku.quantity)
                skuJson.put("sku_name", sku.skuName)
                skuArray.put(skuJson)
            }
        }
        val amount = params.amount
        // compareTo ignores scale, so a total of 125.5 matches an amount of "125.50"; a null
        // amount is compared as zero.
        if (skuTotal.compareTo((if (amount != null) amount.toDouble() else 0.0).toBigDecimal()) == 0) {
            if (InternalConfig.selectedOfferInfo == null || InternalConfig.selectedOfferInfo?.isSkuOffer == true) {
                val result = JSONObject()
                result.put("sku_details", skuArray)
                return Pair(result, isAutoApply)
            }
        }
        return Pair(null, isAutoApply)
    }

    /**
     * Re-checks option eligibility against a fresh config, choosing the rule from the first
     * option's payment type. Debit and cardless EMI are filtered by plan bank code, and BNPL by
     * the first provider entry. Credit card EMI, other types and a null config return null.
     */
    fun getEligibleOptions(
        requestConfig: PaymentRequestConfig?,
        optionList: ArrayList<PaymentOption>?
    ): ArrayList<PaymentOption>? {
        if (requestConfig == null) return null
        val firstOption = optionList?.get(0)
        var isEligible: ArrayList<PaymentOption>? = null
        when (firstOption?.paymentType) {
            PaymentType.EMI -> {
                when ((firstOption as EMIOption).emiType) {
                    EmiType.DC -> if (requestConfig.hasDcEmi()) {
                        isEligible = filterEmiByCode(optionList, requestConfig.dcEmiPlans())
                    }
                    EmiType.CARD_LESS -> if (requestConfig.hasCardlessEmi()) {
                        isEligible = filterEmiByCode(optionList, requestConfig.cardlessEmiPlans())
                    }
                    else -> {}
                }
            }
            PaymentType.BNPL -> if (requestConfig.hasBnpl()) {
                isEligible = filterBnplOptions(optionList, requestConfig.bnplEntries())
            }
            else -> {}
        }
        return isEligible
    }

    /**
     * Returns copies of the EMI options whose bankCode matches a plan in the given entries, with
     * each copy taking that plan's eligibility. A null or empty plan list returns the input
     * unchanged.
     */
    fun filterEmiByCode(optionList: ArrayList<PaymentOption>?, plans: ArrayList<EmiEntry>?): ArrayList<PaymentOption>? {
        if (plans.isNullOrEmpty()) return optionList
        val filtered = ArrayList<PaymentOption>()
        for (option in optionList!!) {
            val bankCode = PaymentHelper.getMapValue<String>("bankCode", option.otherParams as? HashMap<String, Any?>)
            for (emiEntry in plans) {
                val planList = emiEntry.emiPlans()
                if (!planList.isNullOrEmpty()) {
                    for (plan in planList) {
                        // Bank codes are compared ignoring case. break leaves only the plan loop,
                        // so an option whose code appears in several entries is copied once per
                        // entry.
                        if (bankCode.equals(plan.bankCode, ignoreCase = true)) {
                            val emiSrc = option as EMIOption
                            // A new EMIOption is built field by field, so fields not copied here,
                            // such as bankShortName-based grouping lists, the image URL and
                            // optionList, are left at their defaults.
                            val emiTarget = EMIOption()
                            emiTarget.bankName = emiSrc.bankName
                            emiTarget.bankShortName = emiSrc.bankShortName
                            emiTarget.paymentType = emiSrc.paymentType
                            emiTarget.months = emiSrc.months
                            emiTarget.minimumTxnAmount = emiSrc.minimumTxnAmount
                            emiTarget.supportedBins = emiSrc.supportedBins
                            emiTarget.emiType = emiSrc.emiType
                            emiTarget.emiValue = emiSrc.emiValue
                            emiTarget.interestRate = emiSrc.interestRate
                            emiTarget.interestCharged = emiSrc.interestCharged
                            emiTarget.phoneNumber = emiSrc.phoneNumber
                            emiTarget.isEligible = plan.isEligible
                            emiTarget.additionalCharge = emiSrc.additionalCharge
                            emiTarget.gstPercentageValue = emiSrc.gstPercentageValue
                            emiTarget.otherParams = emiSrc.otherParams
                            filtered.add(emiTarget)
                            break
                        }
                    }
                }
            }
        }
        return filtered
    }

    /**
     * Keeps only the option whose bankCode matches the first BNPL entry, ignoring case, and
     * updates its eligibility and charge from that entry. The result holds at most one option, and
     * it is the same object as in the input. A null or empty entry list returns the input.
     */
    fun filterBnplOptions(optionList: ArrayList<PaymentOption>?, plans: ArrayList<BnplEntry>?): ArrayList<PaymentOption>? {
        if (plans.isNullOrEmpty()) return optionList
        val filtered = ArrayList<PaymentOption>()
        for (option in optionList!!) {
            val bankCode = PaymentHelper.getMapValue<String>("bankCode", option.otherParams as? HashMap<String, Any?>)
            if (bankCode.equals(plans[0].bankCode, ignoreCase = true)) {
                val bnplEntry = plans[0]
                val bnplOption = option as BnplOption
                bnplOption.isEligible = bnplEntry.isEligible
                bnplOption.additionalCharge = bnplEntry.amountText?.toDoubleOrNull()
                filtered.add(bnplOption)
                break
            }
        }
        return filtered
    }
}
