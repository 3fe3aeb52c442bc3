// Stand-in for the payment vendor's API layer (com.payu.checkoutpro.layers.PayUbizApiLayer): serves payment options, saved cards, offers and EMI plans from a data file; every payment is unpaid unless a test sets paymentResult.
package com.payu.checkoutpro.layers

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.listeners.OnFetchGaidListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.PaymentVerificationListener
import com.payu.base.listeners.ValidateOfferListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BnplOption
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.DiscountDetailsOfOffers
import com.payu.base.models.DrawableType
import com.payu.base.models.EMIOption
import com.payu.base.models.EmiType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUApiResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.QuickOptionsModel
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import `in`.pelravex.mobileriskmanager.BalanceCheckCallback
import `in`.pelravex.mobileriskmanager.CalculateEmiTask
import `in`.pelravex.mobileriskmanager.CardBinInfoFetcher
import `in`.pelravex.mobileriskmanager.HashGenerator
import `in`.pelravex.mobileriskmanager.OfferValidationTask
import `in`.pelravex.mobileriskmanager.PayUHashListener
import `in`.pelravex.mobileriskmanager.PaymentConfig
import `in`.pelravex.mobileriskmanager.PaymentHelper
import `in`.pelravex.mobileriskmanager.PaymentInfo
import `in`.pelravex.mobileriskmanager.PaymentRequestConfig
import `in`.pelravex.mobileriskmanager.PaymentLogoResolver
import `in`.pelravex.mobileriskmanager.PayuBizParams
import `in`.pelravex.mobileriskmanager.QuickOption
import `in`.pelravex.mobileriskmanager.QuickOptionsFetcher
import `in`.pelravex.mobileriskmanager.R
import `in`.pelravex.mobileriskmanager.ResourceUtils
import `in`.pelravex.mobileriskmanager.ResponseHolder
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * The data file (path in [dataFile], by default the system property "payu.checkout.data") is JSON:
 * {"config":{..InternalConfig flags..}, "paymentModes":[{"type":"NB","name":..,"options":[{"bankName":..,"bankCode":..}]}]
 *  (an option may name "paymentState":"MobileEligibility": it is paid only once a phone was entered and verified)
 *  or "paymentRelatedDetails":{..the payment service's options response, see PaymentRequestConfig.fromJson..},
 *  "savedCards":[{"cardNumber":..,"cardToken":..,"cardScheme":"VISA","cardType":"CC","bankName":..}],
 *  "offers":[{"offerKey":..,"title":..,"offerType":"INSTANT"|"CASHBACK","discount":50,"paymentTypes":["CARD"]}],
 *  "emiPlans":[{"bankName":..,"bankCode":..,"emiType":"CC","months":3,"interestRate":13,"minimumTxnAmount":1000,"supportedBins":[..]}]
 *  (one entry per tenure; the EMI screens get them grouped by emiType, then by bankCode),
 *  "bins":[{"bin":"411111","cardScheme":"VISA","cardType":"DC","issuingBank":..,"isDomestic":true}],
 *  "quickOptions":[{"userToken":..,"upiFlow":"UPI","upiAppLabel":..,"vpa":..}] (saved payments),
 *  "quickOptionGroups":[{"typeName":"UPI","displayName":..,"subText":..,"paymentId":"UPI","isEligible":true}]
 *  (recommended tiles: paymentId names an option built from "paymentRelatedDetails"),
 *  "sodexoInfo":{"cardNumber":..,"nameOnCard":..,"balance":"250.00"} (the user's Sodexo card),
 *  "walletInfo":{"walletName":"acme","balance":"300.00"} (the closed-loop wallet; its URN is the merchant's additionalParam "walletUrn")}.
 * With the system property "payu.service.url" set (PaymentServiceStandIn), BIN details and EMI prices
 * come from that service after the merchant signs the request's hash; without it, BINs come from
 * "bins" and EMI tenures are not priced. The Sodexo balance likewise comes from that service (check_balance).
 */
class PayUbizApiLayer(
    val context: Activity,
    val payUPaymentParams: PayUPaymentParams,
    val payUCheckoutProConfig: PayUCheckoutProConfig,
    private val merchantListener: PayUCheckoutProListener
) {
    constructor(activity: Activity, params: PayUPaymentParams, listener: PayUCheckoutProListener) :
        this(activity, params, PayUCheckoutProConfig(), listener)

    @get:JvmName("configValue")
    val config: PayUCheckoutProConfig get() = payUCheckoutProConfig
    fun getConfig(): PayUCheckoutProConfig = payUCheckoutProConfig

    /** The merchant's parameters, plainly copied; the service calls use [mappedParams]. */
    val payuBizparams = PayuBizParams().apply {
        key = payUPaymentParams.key
        txnId = payUPaymentParams.transactionId
        amount = payUPaymentParams.amount
        productInfo = payUPaymentParams.productInfo
        firstName = payUPaymentParams.firstName
        email = payUPaymentParams.email
        phone = payUPaymentParams.phone
        surl = payUPaymentParams.surl
        furl = payUPaymentParams.furl
        userCredentials = payUPaymentParams.userCredential
        userToken = payUPaymentParams.userToken
    }

    private var mapped: PayuBizParams? = null
    private var refused = false

    /**
     * The parameters checked and mapped by PaymentHelper.payBizMapper; a bad one gives null and its
     * error goes (once) to the open checkout (which closes and tells the merchant), else to the merchant.
     */
    private fun mappedParams(): PayuBizParams? = mapped ?: if (refused) null else try {
        with(PaymentHelper) { payUPaymentParams.payBizMapper(context, payUPaymentParams.payUSIParams != null) }.also { mapped = it }
    } catch (e: RuntimeException) {
        refused = true
        val error = ErrorResponse().apply { errorMessage = e.message }
        baseTransactionListener?.onError(error) ?: merchantListener.onError(error)
        null
    }

    init {
        PaymentHelper.checkoutListener = merchantListener
    }

    var baseTransactionListener: BaseTransactionListener? = null
    var enforcedState: PaymentState? = null
    var retryCount: Int = 0
    var emiDetailsApiInProgress: Boolean = false
    var eligibleBinsApiResponseReceived: Boolean = false

    /** The pending quick-options task (set after the device id is known) and its runner. */
    var q: QuickOptionsFetcher? = null
    fun a(fetcher: QuickOptionsFetcher) = fetcher.run(this)

    /** Path of the data file; read on first use. */
    var dataFile: String? = System.getProperty("payu.checkout.data")

    /** Outcome of the payments this layer starts: null means unpaid (failure); a test may set "success". */
    var paymentResult: String? = null

    private var lastPayment: JSONObject? = null
    /** Set once the checkout asked for the Sodexo card's / closed-loop wallet's balance: later answers carry it. */
    private var sodexoAsked = false
    private var walletAsked = false
    private var quickPayCancelled = false
    private val main = Handler(Looper.getMainLooper())
    private val data: JSONObject by lazy {
        dataFile?.let { File(it) }?.takeIf { it.exists() }?.let { JSONObject(it.readText()) } ?: JSONObject()
    }
    private val savedCards: ArrayList<SavedCardOption> by lazy { readSavedCards() }

    fun connectListener(activity: Activity, listener: BaseTransactionListener) {
        baseTransactionListener = listener
    }

    // region payment options

    fun fetchConfig() {
        // The vendor's layer gets these flags from the payment service; this stub reads them from
        // the data file. A flag missing from "config" keeps its current InternalConfig value, and
        // with no "config" object nothing changes.
        val config = data.optJSONObject("config") ?: return
        InternalConfig.isOfferEnabled = config.optBoolean("isOfferEnabled", InternalConfig.isOfferEnabled)
        InternalConfig.isQuickPayEnabled = config.optBoolean("isQuickPayEnabled", InternalConfig.isQuickPayEnabled)
        InternalConfig.isQuickPayBottomSheetEnabled =
            config.optBoolean("isQuickPayBottomSheetEnabled", InternalConfig.isQuickPayBottomSheetEnabled)
        InternalConfig.isNfcEnabled = config.optBoolean("isNfcEnabled", InternalConfig.isNfcEnabled)
        InternalConfig.isDeviceIdApiEnabled = config.optBoolean("isDeviceIdApiEnabled", InternalConfig.isDeviceIdApiEnabled)
    }

    /**
     * The payment options, once the merchant's parameters pass their check (a launch with a bad
     * one is refused): a "paymentRelatedDetails" response is converted by
     * PaymentConfig.buildPaymentModes; a plain "paymentModes" list is served as written.
     */
    fun fetchPaymentOptions(listener: Any?, onResult: (ArrayList<PaymentMode>?) -> Unit) {
        fetchConfig()
        val details = data.optJSONObject("paymentRelatedDetails")
        main.post {
            mappedParams() ?: return@post
            val modes = if (details != null) {
                PaymentConfig.buildPaymentModes(this, PaymentRequestConfig.fromJson(details))
            } else readPaymentModes()
            // Held for PaymentConfig.showQuickOptions, which answers the quick options once the modes are in.
            ResponseHolder.paymentModesResponse = PayUApiResponse(onResult, false, modes)
            onResult(modes)
        }
    }

    fun fetchRetryOptions(onQuickOptions: (QuickOptionsModel?) -> Unit, onPaymentModes: (ArrayList<PaymentMode>?) -> Unit) {
        main.post {
            quickOptions(onResult = onQuickOptions)
            onPaymentModes(PaymentConfig.paymentModes?.takeIf { data.has("paymentRelatedDetails") } ?: readPaymentModes())
        }
    }

    fun fetchGvQuickPay(param: HashMap<String, String>, isRefresh: Boolean? = null, quickPayListener: ((QuickOptionsModel?) -> Unit)? = null) {
        quickPayCancelled = false
        main.post { if (!quickPayCancelled && mappedParams() != null) quickOptions { quickPayListener?.invoke(it) } }
    }

    fun cancelQuickPayTask() {
        quickPayCancelled = true
    }

    /**
     * The quick options with the Sodexo card's balance. With a payment service set ("payu.service.url")
     * the card and its balance are asked for through BalanceCheckCallback ("check_balance", the user
     * credentials) once the merchant has signed its hash; a refused check lists no Sodexo card.
     */
    fun getBalanceFromSodexo(onResult: (QuickOptionsModel?) -> Unit) {
        if (System.getProperty("payu.service.url") != null) {
            val params = mappedParams() ?: return
            PaymentHelper.getHash(payUPaymentParams, merchantListener, BalanceCheckCallback(params, { response ->
                quickOptions(response as? PaymentRequestConfig, onResult)
            }, payUPaymentParams.userCredential ?: ""))
            return
        }
        sodexoAsked = true
        main.post { quickOptions(onResult = onResult) }
    }

    /** The quick options with the closed-loop wallet's balance. */
    fun getBalanceForClosedLoopWallet(walletUrn: String, identifier: String, onResult: (QuickOptionsModel?) -> Unit) {
        walletAsked = true
        main.post { quickOptions(onResult = onResult) }
    }

    fun resetApiResponseRepo() {
        lastPayment = null
    }

    fun onBackPressed(fragment: Fragment) {}

    /**
     * The quick-pay answer as PaymentConfig.showQuickOptions builds it from the data file's saved
     * payments ("quickOptions") and recommended groups ("quickOptionGroups"), led by the saved cards
     * (each a payment mode of its own, named by its number) and followed by the Sodexo card of
     * [sodexo] and the closed-loop wallet of "walletInfo" through PaymentConfig.buildSodexoMode /
     * buildClosedLoopWallet, each with its balance once that was asked for. The wallet's URN becomes
     * InternalConfig.walletIdentifier, which the checkout asks the wallet's balance by.
     */
    private fun quickOptions(sodexo: PaymentRequestConfig? = balanceAnswer("sodexoInfo", sodexoAsked), onResult: (QuickOptionsModel?) -> Unit) {
        val wallet = balanceAnswer("walletInfo", walletAsked)?.let { PaymentConfig.buildClosedLoopWallet(it) }
        InternalConfig.walletIdentifier = (wallet?.optionDetail?.get(0) as? SodexoCardOption)?.walletUrn
        PaymentConfig.showQuickOptions(context, readList("quickOptions", ::paymentInfo), readList("quickOptionGroups", ::quickOption)) { model ->
            val cards = savedCards.map { card ->
                PaymentMode(PaymentType.CARD).apply {
                    name = card.cardNumber
                    optionDetail = arrayListOf<PaymentOption>(card)
                    isGlobalVaultPaymentMode = true
                }
            }
            model.quickOptionsList = ArrayList(cards + model.quickOptionsList.orEmpty() + listOfNotNull(sodexo?.let { PaymentConfig.buildSodexoMode(it) }, wallet))
            onResult(model)
        }
    }

    /**
     * The data file's [key] object as a balance answer: its card details and balance as sodexoInfo
     * (where both converters read a balance), its walletName as walletInfo; without [balances], no balance.
     */
    private fun balanceAnswer(key: String, balances: Boolean): PaymentRequestConfig? = data.optJSONObject(key)?.let {
        val info = JSONObject(it.toString()).apply { if (!balances) remove("balance") }
        PaymentRequestConfig.fromJson(JSONObject().put("sodexoInfo", info).put("walletInfo", info))
    }

    /** The data file's [key] array, each row read by [read]; null when the file has none. */
    private fun <T> readList(key: String, read: (JSONObject) -> T): ArrayList<T>? =
        data.optJSONArray(key)?.let { a -> ArrayList((0 until a.length()).map { read(a.getJSONObject(it)) }) }

    private fun paymentInfo(json: JSONObject) = PaymentInfo().apply {
        userToken = json.optString("userToken", null)
        upiFlow = json.optString("upiFlow")
        upiAppLabel = json.optString("upiAppLabel", null)
        upiAvailable = json.optBoolean("upiAvailable", true)
        vpa = json.optString("vpa", null)
        phoneNumber = json.optString("phoneNumber", null)
    }

    private fun quickOption(json: JSONObject) = QuickOption().apply {
        typeName = json.optString("typeName", null)
        displayName = json.optString("displayName", null)
        subText = json.optString("subText", null)
        paymentId = json.optString("paymentId", null)
        eligible = json.optBoolean("isEligible", true)
    }

    private fun readPaymentModes(): ArrayList<PaymentMode> = readList("paymentModes") { json ->
        val type = PaymentType.valueOf(json.getString("type"))
        val mode = PaymentMode(type, json.optString("paymentId", type.name))
        mode.name = json.optString("name", type.name)
        mode.isPaymentModeDown = json.optBoolean("isDown")
        mode.optionDetail = ArrayList()
        val options = json.optJSONArray("options") ?: JSONArray()
        for (j in 0 until options.length()) mode.optionDetail.add(readOption(type, options.getJSONObject(j)))
        if (type == PaymentType.EMI && options.length() == 0) mode.optionDetail.addAll(readEmiPlans())
        mode
    } ?: ArrayList()

    private fun readOption(type: PaymentType, json: JSONObject): PaymentOption {
        val option = when (type) {
            PaymentType.UPI, PaymentType.UPI_INTENT -> UPIOption().apply {
                packageName = json.optString("packageName", null)
                appName = json.optString("appName", null)
            }
            PaymentType.WALLET -> WalletOption()
            PaymentType.BNPL -> BnplOption()
            else -> PaymentOption()
        }
        option.paymentType = type
        option.bankName = json.optString("bankName", null)
        option.bankCode = json.optString("bankCode", null)
        option.isBankDown = json.optBoolean("isBankDown")
        option.additionalCharge = json.optDouble("additionalCharge", 0.0)
        option.otherParams = hashMapOf<String, Any?>("bankCode" to option.bankCode, "paymentState" to json.optString("paymentState", null))
        json.optJSONArray("upiHandles")?.let { handles ->
            option.upiHandles = ArrayList((0 until handles.length()).map { handles.getString(it) })
        }
        return option
    }

    private fun readSavedCards(): ArrayList<SavedCardOption> = readList("savedCards") { json ->
        SavedCardOption().apply {
            paymentType = PaymentType.CARD
            cardNumber = json.getString("cardNumber")
            cardToken = json.getString("cardToken")
            nameOnCard = json.optString("nameOnCard", null)
            bankName = json.optString("bankName", null)
            cardBinInfo = CardBinInfo().apply {
                cardScheme = CardScheme.valueOf(json.optString("cardScheme", "UNKNOWN"))
                cardType = CardType.valueOf(json.optString("cardType", "CC"))
                issuingBank = bankName
            }
        }
    } ?: ArrayList()

    fun deleteSavedOption(option: PaymentOption, listener: OnDeleteSavedOptionListener) {
        listener.showProgressDialog(true)
        // Only this stub's in-memory list loses the card, unlike the vendor's layer, which asks
        // the payment service to delete the stored card. The data file is not rewritten, so a new
        // layer reads the card back. An option that is not a SavedCardOption has no token to
        // match, so nothing is removed and the listener gets the 404 error.
        val removed = savedCards.removeAll { it.cardToken == (option as? SavedCardOption)?.cardToken }
        main.post {
            listener.showProgressDialog(false)
            if (removed) listener.onDeletedSuccessfully()
            else listener.onError(ErrorResponse().apply { errorMessage = "Saved option not found"; errorCode = 404 })
        }
    }

    // endregion

    // region offers

    private fun readOffers(): ArrayList<OfferInfo> {
        val amount = payUPaymentParams.amount?.toDoubleOrNull() ?: 0.0
        return readList("offers") { json ->
            val discount = json.optDouble("discount", 0.0).coerceAtMost(amount)
            OfferInfo().apply {
                offerKey = json.getString("offerKey")
                offerType = json.optString("offerType", "INSTANT")
                title = json.optString("title", null)
                description = json.optString("description", null)
                isNoCostEmi = json.optBoolean("isNoCostEmi")
                discountDetailsOfOffers = DiscountDetailsOfOffers(discount, amount - discount)
                json.optJSONArray("paymentTypes")?.let { types ->
                    for (t in 0 until types.length()) paymentTypes.add(types.getString(t))
                }
            }
        } ?: ArrayList()
    }

    fun fetchOfferDetails(fetchRecommended: Boolean?, requestHash: String?, listener: ((FetchOfferDetails?) -> Unit)?) {
        val details = FetchOfferDetails(readOffers())
        main.post {
            listener?.invoke(details)
            baseTransactionListener?.offerDetails(details)
        }
    }

    fun fetchOfferDetails(fetchRecommended: Boolean?, listener: ((FetchOfferDetails?) -> Unit)?, onComplete: () -> Unit) {
        fetchOfferDetails(fetchRecommended, null as String?) { details ->
            listener?.invoke(details)
            onComplete()
        }
    }

    /**
     * Applies the best offer for the payment type: instant offers lower the amount, cashback ones
     * do not. The answer has isValid false with a reason when no offer applies. With a payment
     * service set ("payu.service.url"), OfferValidationTask asks it to validate the offer key (else
     * the type's offers) for the amount.
     */
    fun validateOfferDetails(paymentType: String, offerKey: String?, bankName: String?, cardToken: String?, requestHash: Any?, listener: Any?) {
        val amount = payUPaymentParams.amount?.toDoubleOrNull() ?: 0.0
        val offers = readOffers().filter {
            (offerKey == null || it.offerKey == offerKey) && (it.paymentTypes.isEmpty() || paymentType in it.paymentTypes)
        }
        val map = HashMap<String, OfferInfo>()
        offers.forEach { it.offerKey?.let { key -> map[key] = it } }
        if (System.getProperty("payu.service.url") != null) {
            val request = PaymentHelper.environmentMapper().apply {
                postData = JSONObject().put("amount", amount).put("paymentType", paymentType)
                    .put("offerKeys", JSONArray(offerKey?.let { listOf(it) } ?: map.keys.toList())).toString()
            }
            OfferValidationTask { response ->
                (listener as? ValidateOfferListener)?.onValidateOfferResponse(response.discountSummary?.let { s ->
                    SelectedOfferInfo(s.amount, s.totalCashbackDiscount, s.totalInstantDiscount, s.totalDiscountedAmount, false, s.autoApply,
                        false, true, s.valid, HashMap(map.filterKeys { k -> s.offers?.any { it.offerKey == k } == true }), s.failureReason)
                })
            }.execute(request)
            return
        }
        val best = offers.maxByOrNull { it.discountDetailsOfOffers?.discount ?: 0.0 }
        val cashback = offers.filter { it.offerType == "CASHBACK" || it.offerType == "REWARD" }
            .sumOf { it.discountDetailsOfOffers?.discount ?: 0.0 }
        val instant = best?.takeIf { it.offerType != "CASHBACK" && it.offerType != "REWARD" }?.discountDetailsOfOffers?.discount ?: 0.0
        val info = SelectedOfferInfo(
            amount, cashback, instant, amount - instant, false, false,
            best?.isNoCostEmi ?: false, true, best != null, map,
            if (best == null) "No offer applies to $paymentType" else null
        )
        main.post { (listener as? ValidateOfferListener)?.onValidateOfferResponse(info) }
    }

    // endregion

    // region cards and EMI

    /**
     * The card's BIN details: with a payment service set ("payu.service.url") they are asked for
     * through CardBinInfoFetcher once the merchant has signed the "getBinInfo" hash; without one
     * they are read from the data file's "bins".
     */
    fun getCardBinInfo(cardNumber: String, listener: OnCardBinInfoListener) {
        val digits = cardNumber.filter { it.isDigit() }
        if (System.getProperty("payu.service.url") != null) {
            val params = mappedParams() ?: return
            params.cardBin = digits.take(6)
            PaymentHelper.getHash(payUPaymentParams, merchantListener, CardBinInfoFetcher(context, params, listener, payUPaymentParams.payUSIParams != null))
            return
        }
        val array = data.optJSONArray("bins") ?: JSONArray()
        var info: CardBinInfo? = null
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            if (!digits.startsWith(json.getString("bin"))) continue
            info = CardBinInfo().apply {
                binNumber = json.getString("bin")
                cardScheme = CardScheme.valueOf(json.optString("cardScheme", "UNKNOWN"))
                cardType = CardType.valueOf(json.optString("cardType", "CC"))
                issuingBank = json.optString("issuingBank", null)
                bankCode = json.optString("bankCode", null)
                isDomestic = json.optBoolean("isDomestic", true)
                isSiSupported = json.optBoolean("isSiSupported")
                additionalCharge = json.optDouble("additionalCharge", 0.0)
            }
        }
        main.post { listener.onCardBinInfo(info) }
    }

    private fun readEmiPlans(): ArrayList<PaymentOption> = readList<PaymentOption>("emiPlans") { json ->
        EMIOption().apply {
            paymentType = PaymentType.EMI
            bankName = json.getString("bankName")
            bankCode = json.getString("bankCode")
            bankShortName = json.optString("bankShortName", bankCode)
            emiType = EmiType.valueOf(json.optString("emiType", "CC"))
            months = json.getInt("months")
            interestRate = json.optDouble("interestRate", 0.0)
            minimumTxnAmount = json.optInt("minimumTxnAmount", 0)
            maximumTxnAmount = json.optInt("maximumTxnAmount", Int.MAX_VALUE)
            isNoCostEmi = json.optBoolean("isNoCostEmi")
            // A tenure is named by its bank code and months, as the payment service keys its price.
            otherParams = hashMapOf<String, Any?>("bankCode" to "$bankCode$months")
            supportedBins = json.optJSONArray("supportedBins")?.let { bins ->
                ArrayList((0 until bins.length()).map { bins.getString(it) })
            }
            val amount = payUPaymentParams.amount?.toDoubleOrNull() ?: 0.0
            isEligible = amount >= minimumTxnAmount && amount <= maximumTxnAmount
        }
    } ?: ArrayList()

    /** The plans as the checkout reads them: one group per EMI type, its banks, each bank's tenures. */
    private fun readEmiGroups(): ArrayList<PaymentOption> {
        val groups = ArrayList<PaymentOption>()
        readEmiPlans().filterIsInstance<EMIOption>().groupBy { it.emiType }.forEach { (type, plans) ->
            groups.add(EMIOption().apply {
                paymentType = PaymentType.EMI
                emiType = type
                bankName = when (type) { EmiType.DC -> "Debit Card"; EmiType.CARD_LESS -> "Cardless EMI"; else -> "Credit Card" }
                optionList = ArrayList(plans.groupBy { it.bankCode }.values.map { tenures ->
                    EMIOption().apply {
                        paymentType = PaymentType.EMI
                        emiType = type
                        bankName = tenures[0].bankName
                        bankCode = tenures[0].bankCode
                        bankShortName = tenures[0].bankShortName
                        isBankOption = true
                        otherParams = hashMapOf<String, Any?>("bankCode" to bankCode)
                        optionList = ArrayList<PaymentOption>(tenures.sortedBy { it.months })
                    }
                })
            })
        }
        return groups
    }

    /** The EMI groups: those built from a "paymentRelatedDetails" response, else from the data file's "emiPlans". */
    fun emiDetails(listener: OnEmiDetailsListener) {
        emiDetailsApiInProgress = true
        listener.showProgressDialog(true)
        val groups = PaymentConfig.emiOptions?.takeIf { data.has("paymentRelatedDetails") } ?: readEmiGroups()
        main.post {
            emiDetailsApiInProgress = false
            eligibleBinsApiResponseReceived = true
            listener.showProgressDialog(false)
            listener.emiDetailsReceived(groups)
        }
    }

    /**
     * Prices the request's tenures through CalculateEmiTask once the merchant has signed its hash;
     * only the payment service ("payu.service.url") prices, so without one the listener gets an error.
     */
    fun calculateEmiApi(request: CalculateEmiRequest, listener: EmiCalculationListener) {
        if (System.getProperty("payu.service.url") == null) {
            main.post { listener.onError(ErrorResponse().apply { errorMessage = "No payment service to price EMI" }) }
            return
        }
        val task = CalculateEmiTask(mappedParams() ?: return, payUPaymentParams, request, listener)
        PaymentHelper.pendingHashCallbacks[task.hashName()] = task
        merchantListener.generateHash(HashGenerator(payUPaymentParams, null).generateHash(task.hashName()), PayUHashListener(task))
    }

    // endregion

    // region eligibility, images and device info

    /** A phone option is eligible with a 10-digit number, a UPI option with a "name@handle" address. */
    fun verifyEligibilityAPI(option: PaymentOption, listener: VerifyServiceListener) {
        val vpa = (option as? UPIOption)?.vpa
        // The vendor's layer asks the payment service whether the address or number is eligible.
        // This stub only matches the text, so "ab@upi" or "9876543210" passes whether or not any
        // such account exists.
        val eligible = if (vpa != null) Regex("^[\\w.\\-]{2,}@[A-Za-z]{2,}$").matches(vpa)
        else option.phoneNumber?.let { Regex("^[6-9]\\d{9}$").matches(it) } == true
        (option as? BnplOption)?.isEligible = eligible
        val response = ApiResponse().apply {
            status = eligible
            // A phone check's answer names no payer: only a UPI id's carries a name.
            if (eligible) successMessage = if (vpa != null) "Eligible" else "" else errorMessage = "Not eligible"
            paymentOptionList = arrayListOf(option)
        }
        main.post { listener.eligibilityDetails(response) }
    }

    /** The option's logo by its bank code (the field or otherParams["bankCode"]) through PaymentLogoResolver, else the caller's default. */
    fun getImageForPaymentOption(imageParam: ImageParam, listener: OnFetchImageListener) {
        val option = imageParam.paymentOption
        val code = (option?.bankCode ?: (option?.otherParams as? Map<*, *>)?.get("bankCode") as? String
            ?: (option as? CardOption)?.cardBinInfo?.cardScheme?.name ?: option?.bankName ?: "").lowercase(Locale.getDefault())
        val res = PaymentLogoResolver.resolveLogoRes(code, imageParam.defaultDrawable)
        val drawable = ResourceUtils.getDrawable(context, res) ?: return
        main.post { listener.onImageGenerated(ImageDetails(DrawableType.PictureDrawable, drawable)) }
    }

    /** Images are not fetched from the network here: the placeholder logo stands for the URL's image. */
    fun getBitmapImageFormURL(url: String, listener: OnFetchImageListener) {
        val drawable = ResourceUtils.getDrawable(context, R.drawable.payu_logo_placeholder) ?: return
        main.post { listener.onImageGenerated(ImageDetails(DrawableType.Bitmap, drawable)) }
    }

    /** No advertising id service here: the id is empty. */
    fun fetchGaid(listener: OnFetchGaidListener) {
        main.post { listener.onFetchGaidResponse("") }
    }

    /** No device-info service here: the call has nothing to send to. */
    fun callDeviceInfoApi(paymentId: String, gaid: String) {}

    // endregion

    // region payment

    /**
     * Starts the payment of the chosen option. The payment service answers unpaid (failure) unless
     * [paymentResult] was set; the answer goes to the checkout, or straight to the merchant.
     */
    fun updatePaymentState(paymentModel: PaymentModel?, toolbar: Any?) {
        val option = paymentModel?.paymentOption ?: return
        if (option is EMIOption && option.isBankOption && !option.optionList.isNullOrEmpty()) {
            // An EMI bank is not paid: its tenures are handed back to be chosen.
            val state = if (option.emiType == EmiType.CARD_LESS) PaymentState.MobilePanTenureEligibility else PaymentState.CardTenureEligibility
            handBack(option, paymentModel.paymentFlowState?.paymentState ?: state, option.optionList)
            return
        }
        val verifyState = (option.otherParams as? Map<*, *>)?.get("paymentState") as? String
        if (verifyState != null && option.phoneNumber.isNullOrEmpty()) {
            // An option whose data names a verify state ("MobileEligibility") is handed back for its phone first.
            handBack(option, PaymentState.valueOf(verifyState), null)
            return
        }
        // Unlike the vendor's layer, which hands the payment to the gateway, this stub opens no
        // gateway page or app and builds the answer itself. Its mihpayid joins the transaction id
        // and the model's identity hash (for example "txn1-12345"), so it differs per PaymentModel
        // object, not per attempt with the same object.
        val status = paymentResult ?: "failure"
        val response = JSONObject()
            .put("status", status)
            .put("unmappedstatus", if (paymentResult == null) "unpaid" else status)
            .put("txnid", payUPaymentParams.transactionId)
            .put("amount", payUPaymentParams.amount)
            .put("mode", option.paymentType?.name)
            .put("bankcode", option.bankCode ?: (option.otherParams as? Map<*, *>)?.get("bankCode"))
            .put("mihpayid", "${payUPaymentParams.transactionId}-${System.identityHashCode(paymentModel)}")
        lastPayment = response
        val text = response.toString()
        main.post {
            val listener = baseTransactionListener
            when {
                status == "success" && listener != null -> listener.onPaymentSuccess(text)
                status == "success" -> merchantListener.onPaymentSuccess(text)
                listener != null -> listener.onPaymentFailure(text)
                else -> merchantListener.onPaymentFailure(text)
            }
        }
    }

    /** Hands the option back to the checkout in [state] (with [options] to choose from) instead of paying it. */
    private fun handBack(option: PaymentOption, state: PaymentState, options: ArrayList<PaymentOption>?) {
        val next = PaymentModel().apply {
            paymentOption = option
            paymentOptionList = options
            paymentFlowState = PaymentFlowState().apply { paymentState = state }
        }
        main.post { baseTransactionListener?.loadNextState(next) }
    }

    /** The last payment's final state: unpaid unless [paymentResult] says otherwise. */
    fun verifyPayment(listener: PaymentVerificationListener) {
        val payment = lastPayment
        main.post {
            when {
                payment == null -> listener.onPaymentVerificationPending(ErrorResponse().apply { errorMessage = "No payment to verify" })
                // The vendor's layer asks the payment service for the transaction's status; this
                // stub only rereads lastPayment. A success answer also rewrites that object's
                // "status" in place, so later reads of lastPayment see "success".
                paymentResult == "success" -> listener.onPaymentVerificationSuccess(payment.put("status", "success").toString())
                else -> listener.onPaymentVerificationFailed(payment.toString())
            }
        }
    }

    // endregion
}
