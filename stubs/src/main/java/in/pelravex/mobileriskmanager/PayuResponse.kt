// Stand-in for the payment vendor core SDK's response model (renamed library types PayuResponse / PaymentRequestConfig and their row models): plain data.
package `in`.pelravex.mobileriskmanager

import org.json.JSONObject

/** The core SDK's post-data result: code 0 is success, result holds the post body or the error. */
open class PaymentResponse {
    var code: Int = 0
    var status: String? = null
    var result: String? = null
}

/** The same post-data result under its second name. */
class ResponseInfo : PaymentResponse()

class CardDetails {
    var isDomestic: Boolean = false
    var cardScheme: String? = null
    var cardType: String? = null
    var issuingBank: String? = null
    var hasAdditionalCharge: Boolean = false
    var additionalCharge: String? = null
    var gstFlat: String? = null
    var isSiSupported: Boolean = false
    var bankCode: String? = null
}

/** A rate row under its second name (name = the code, rate, enabled). */
typealias BankEntry = RateEntry

/** A payment row (bank, wallet, card scheme): code, names, logo, charge rate and availability. */
class RateEntry {
    var bankName: String = ""
    var rate: String = "0"
    var isEnabled: Boolean = true
    val name: String get() = bankCode
    var bankCode: String = ""
    var imageUrl: String? = null
    var category: String? = null
    var imageUpdatedOn: Long? = null
    var isAvailable: Boolean = true
    var amountText: String? = null
    var isSecure: Boolean = false
    var ifscCode: String = ""
    var verificationModes: ArrayList<String> = ArrayList()
    fun verificationModes(): ArrayList<String> = verificationModes
}

class EmiPlan {
    var bankCode: String = ""
    var imageUrl: String? = null
    var category: String? = null
    var imageUpdatedOn: Long? = null
    var emiAmountText: String? = null
    var isEligible: Boolean = true
    var minAmountText: String? = null
    var maxAmountText: String? = null
    var emiValueText: String? = null
    var monthsText: String? = null
    var interestRateText: String? = null
    var interestChargedText: String? = null
}

class EmiEntry {
    var bankName: String = ""
    var bankKey: String? = null
    var code: String = ""
    var emiCode: String = ""
    var imageUrl: String? = null
    var category: String? = null
    var imageUpdatedOn: Long? = null
    var minAmountText: String? = null
    var maxAmountText: String? = null
    var emiPlans: ArrayList<EmiPlan> = ArrayList()
    fun emiPlans(): ArrayList<EmiPlan> = emiPlans
}

class BnplEntry {
    var bankName: String = ""
    var bankCode: String = ""
    var imageUrl: String? = null
    var category: String? = null
    var imageUpdatedOn: Long? = null
    var amountText: String? = null
    var minAmountText: String? = null
    var maxAmountText: String? = null
    var isEligible: Boolean = true
}

class QuickOption {
    var typeName: String? = null
    var displayName: String? = null
    var subText: String? = null
    var paymentId: String? = null
    var eligible: Boolean = true
    fun isEligible(): Boolean = eligible
}

/** A saved (quick-pay) payment of the user. */
class PaymentInfo {
    var userToken: String? = null
    var upiFlow: String = ""
    var upiAppLabel: String? = null
    var upiAvailable: Boolean = true
    var vpa: String? = null
    var phoneNumber: String? = null
    fun upiFlow(): String = upiFlow
    fun upiAppLabel(): String? = upiAppLabel
    fun isUpiAvailable(): Boolean = upiAvailable
    fun vpa(): String? = vpa
    fun phoneNumber(): String? = phoneNumber
}

/** The BINs a bank supports for EMI. */
class CardBinInfoProvider {
    var supportedBins: ArrayList<String>? = null
    var binDetails: String? = null
}

typealias EligibleBinInfo = CardBinInfoProvider

class OfferPaymentOption(var paymentMode: String? = null, var bankCode: String? = null, var cardType: String? = null)

class OfferDetail {
    var offerKey: String? = null
    var paymentOptions: ArrayList<OfferPaymentOption> = ArrayList()
}

/** Logo/charge settings of one payment mode. */
class ModeInfo {
    var imageUrl: String? = null
    var category: String? = null
    var imageUpdatedOn: Long? = null
    var isEnabled: Boolean = false
    var amountText: String? = null
}

class AmountInfo {
    var upiAmount: String? = null
    var sodexoAmount: String? = null
    var closedLoopAmount: String? = null
    var cashAmount: String? = null
    var bnplAmount: String? = null
    var netBankingAmount: String? = null
    var nbDefaultAmount: String? = null
    var neftAmount: String? = null
    var emiAmount: String? = null
    var ccRate: String? = null
    var dcRate: String? = null
}

class AppNameMapping(var packageKeyword: String = "", var appName: String? = null)

class WalletAppInfo {
    var appNameMappings: ArrayList<AppNameMapping> = ArrayList()
    fun appNameMappings(): ArrayList<AppNameMapping> = appNameMappings
}

class WalletInfo {
    var walletName: String? = null
    var appInfo: WalletAppInfo = WalletAppInfo()
    fun appInfo(): WalletAppInfo = appInfo
}

class SodexoInfo {
    var balance: String? = null
    var cardNumber: String? = null
    var nameOnCard: String? = null
}

open class PayuResponse {
    var isSuccess: Boolean = false
    var rawResponse: JSONObject? = null
    var responseInfo: ResponseInfo? = null
    var discountSummary: DiscountSummary? = null
    var cardTokenDetails: CardTokenDetails? = null
    private var quickOptions: ArrayList<PaymentInfo>? = null
    private var quickOptionGroups: ArrayList<QuickOption>? = null
    fun setQuickOptions(options: ArrayList<PaymentInfo>?) { quickOptions = options }
    fun setQuickOptionGroups(groups: ArrayList<QuickOption>?) { quickOptionGroups = groups }
    var cardDetails: CardDetails? = null
    var ccRates: ArrayList<BankEntry> = ArrayList()
    var dcRates: ArrayList<BankEntry> = ArrayList()
    var prefixList: ArrayList<String> = ArrayList()
    var vpaAppList: ArrayList<String> = ArrayList()
    var binSupportInfo: ArrayList<EligibleBinInfo> = ArrayList()

    var isAmountUnrestricted: Boolean = false
    var isCardlessEnabled: Boolean = false
    var isCreditCardEmiEnabled: Boolean = false
    var isCreditCardEnabled: Boolean = false
    var isCreditEnabled: Boolean = false
    var isDebitCardEmiEnabled: Boolean = false
    var isDebitCardEnabled: Boolean = false
    var isDebitEnabled: Boolean = false
    var isUpiEnabled: Boolean = false
    var isUpiIntentEnabled: Boolean = false
    var isVpaSiEnabled: Boolean = false

    val paymentResponse: ResponseInfo? get() = responseInfo

    fun asJson(): JSONObject = rawResponse ?: JSONObject()
    fun hasBinSupportInfo(): Boolean = binSupportInfo.isNotEmpty()
    fun binSupportInfoList(): ArrayList<EligibleBinInfo> = binSupportInfo
}

/** The payment-options response the converters read (the same model under its second name, with its option lists). */
class PaymentRequestConfig : PayuResponse() {
    var allBanks: ArrayList<RateEntry> = ArrayList()
    var creditCards: ArrayList<RateEntry> = ArrayList()
    var debitCards: ArrayList<RateEntry> = ArrayList()
    var enforcedCards: ArrayList<RateEntry> = ArrayList()
    var netBanks: ArrayList<RateEntry> = ArrayList()
    var enforcedNetBanks: ArrayList<RateEntry> = ArrayList()
    var neftBanks: ArrayList<RateEntry> = ArrayList()
    var walletBanks: ArrayList<RateEntry> = ArrayList()
    var walletRates: ArrayList<RateEntry> = ArrayList()
    var ccEmiPlans: ArrayList<EmiEntry> = ArrayList()
    var dcEmiPlans: ArrayList<EmiEntry> = ArrayList()
    var cardlessEmiPlans: ArrayList<EmiEntry> = ArrayList()
    var bnplEntries: ArrayList<BnplEntry> = ArrayList()
    var upiHandles: ArrayList<String>? = null
    var amountInfo: AmountInfo? = null
    var modeConfig: ModeInfo? = null
    var upiIntentInfo: ModeInfo? = null
    var googlePayInfo: ModeInfo = ModeInfo()
    var tezOmniInfo: ModeInfo = ModeInfo()
    var walletInfo: WalletInfo = WalletInfo()
    var sodexoInfo: SodexoInfo? = null
    var enforcedCcPlan: Boolean = false
    var enforcedDcPlan: Boolean = false

    var isEnforcedMode: Boolean = false
    var isGooglePayEnabled: Boolean = false
    var isNeftEnabled: Boolean = false
    var isNetBankingEnabled: Boolean = false
    var isNetBankingEnforced: Boolean = false
    var isPhonePeEnabled: Boolean = false
    var isTezOmniEnabled: Boolean = false
    var isUpiIntentEnforced: Boolean = false
    var isUpiVpaEnabled: Boolean = false
    var isUpiVpaEnforced: Boolean = false

    fun allBanks() = allBanks
    fun creditCards() = creditCards
    fun debitCards() = debitCards
    fun enforcedCards() = enforcedCards
    fun netBanks() = netBanks
    fun enforcedNetBanks() = enforcedNetBanks
    fun neftBanks() = neftBanks
    fun walletBanks() = walletBanks
    fun walletRates() = walletRates
    fun ccEmiPlans() = ccEmiPlans
    fun dcEmiPlans() = dcEmiPlans
    fun cardlessEmiPlans() = cardlessEmiPlans
    fun bnplEntries() = bnplEntries
    fun upiHandles() = upiHandles
    fun amountInfo() = amountInfo
    fun modeConfig() = modeConfig
    fun upiIntentInfo() = upiIntentInfo
    fun googlePayInfo() = googlePayInfo
    fun tezOmniInfo() = tezOmniInfo
    fun walletInfo() = walletInfo
    fun sodexoInfo() = sodexoInfo
    fun hasBnpl() = bnplEntries.isNotEmpty()
    fun hasCardlessEmi() = cardlessEmiPlans.isNotEmpty()
    fun hasCcEmi() = ccEmiPlans.isNotEmpty()
    fun hasDcEmi() = dcEmiPlans.isNotEmpty()
    fun hasCcPlan() = creditCards.isNotEmpty()
    fun hasDcPlan() = debitCards.isNotEmpty()
    fun hasEnforcedCcPlan() = enforcedCcPlan
    fun hasEnforcedDcPlan() = enforcedDcPlan
    fun hasWallets() = walletRates.isNotEmpty()

    companion object {
        /**
         * Reads the payment-options response: lists of rows named as the fields above (rows with
         * bankName, bankCode, imageUrl, category, rate, isEnabled/isAvailable, amountText; EMI banks
         * with their "emiPlans"), "upiHandles", "amountInfo", the mode infos, "sodexoInfo", "walletInfo" and the "flags" object (isNetBankingEnabled, ...).
         */
        @JvmStatic
        fun fromJson(json: JSONObject): PaymentRequestConfig = PaymentRequestConfig().apply {
            rawResponse = json
            isSuccess = true
            allBanks = rates(json, "allBanks"); creditCards = rates(json, "creditCards"); debitCards = rates(json, "debitCards")
            enforcedCards = rates(json, "enforcedCards"); netBanks = rates(json, "netBanks"); enforcedNetBanks = rates(json, "enforcedNetBanks")
            neftBanks = rates(json, "neftBanks"); walletBanks = rates(json, "walletBanks"); walletRates = rates(json, "walletRates")
            ccRates = rates(json, "ccRates"); dcRates = rates(json, "dcRates")
            ccEmiPlans = emis(json, "ccEmiPlans"); dcEmiPlans = emis(json, "dcEmiPlans"); cardlessEmiPlans = emis(json, "cardlessEmiPlans")
            json.optJSONArray("bnplEntries")?.let { a ->
                for (i in 0 until a.length()) bnplEntries.add(BnplEntry().apply {
                    val o = a.getJSONObject(i)
                    bankName = o.optString("bankName"); bankCode = o.optString("bankCode"); imageUrl = o.optString("imageUrl", null)
                    amountText = o.optString("amountText", null); minAmountText = o.optString("minAmountText", null)
                    maxAmountText = o.optString("maxAmountText", null); isEligible = o.optBoolean("isEligible", true)
                })
            }
            upiHandles = json.optJSONArray("upiHandles")?.let { strings(it) }
            vpaAppList = json.optJSONArray("vpaAppList")?.let { strings(it) } ?: ArrayList()
            prefixList = json.optJSONArray("prefixList")?.let { strings(it) } ?: ArrayList()
            json.optJSONObject("amountInfo")?.let { a ->
                amountInfo = AmountInfo().apply {
                    upiAmount = a.optString("upiAmount", null); sodexoAmount = a.optString("sodexoAmount", null)
                    closedLoopAmount = a.optString("closedLoopAmount", null); cashAmount = a.optString("cashAmount", null)
                    bnplAmount = a.optString("bnplAmount", null); netBankingAmount = a.optString("netBankingAmount", null)
                    nbDefaultAmount = a.optString("nbDefaultAmount", null); neftAmount = a.optString("neftAmount", null)
                    emiAmount = a.optString("emiAmount", null); ccRate = a.optString("ccRate", null); dcRate = a.optString("dcRate", null)
                }
            }
            modeConfig = info(json, "modeConfig"); upiIntentInfo = info(json, "upiIntentInfo")
            info(json, "googlePayInfo")?.let { googlePayInfo = it }
            info(json, "tezOmniInfo")?.let { tezOmniInfo = it }
            json.optJSONObject("walletInfo")?.let { walletInfo.walletName = it.optString("walletName", null) }
            json.optJSONObject("sodexoInfo")?.let { o ->
                sodexoInfo = SodexoInfo().apply {
                    balance = o.optString("balance", null); cardNumber = o.optString("cardNumber", null); nameOnCard = o.optString("nameOnCard", null)
                }
            }
            val flags = json.optJSONObject("flags") ?: JSONObject()
            fun flag(name: String) = flags.optBoolean(name)
            isAmountUnrestricted = flag("isAmountUnrestricted"); isCardlessEnabled = flag("isCardlessEnabled")
            isCreditCardEmiEnabled = flag("isCreditCardEmiEnabled"); isCreditCardEnabled = flag("isCreditCardEnabled")
            isCreditEnabled = flag("isCreditEnabled"); isDebitCardEmiEnabled = flag("isDebitCardEmiEnabled")
            isDebitCardEnabled = flag("isDebitCardEnabled"); isDebitEnabled = flag("isDebitEnabled")
            isUpiEnabled = flag("isUpiEnabled"); isUpiIntentEnabled = flag("isUpiIntentEnabled"); isVpaSiEnabled = flag("isVpaSiEnabled")
            isEnforcedMode = flag("isEnforcedMode"); isGooglePayEnabled = flag("isGooglePayEnabled"); isNeftEnabled = flag("isNeftEnabled")
            isNetBankingEnabled = flag("isNetBankingEnabled"); isNetBankingEnforced = flag("isNetBankingEnforced")
            isPhonePeEnabled = flag("isPhonePeEnabled"); isTezOmniEnabled = flag("isTezOmniEnabled")
            isUpiIntentEnforced = flag("isUpiIntentEnforced"); isUpiVpaEnabled = flag("isUpiVpaEnabled"); isUpiVpaEnforced = flag("isUpiVpaEnforced")
            enforcedCcPlan = flag("hasEnforcedCcPlan"); enforcedDcPlan = flag("hasEnforcedDcPlan")
        }

        private fun strings(a: org.json.JSONArray) = ArrayList((0 until a.length()).map { a.getString(it) })

        private fun rates(json: JSONObject, name: String): ArrayList<RateEntry> {
            val list = ArrayList<RateEntry>()
            val a = json.optJSONArray(name) ?: return list
            for (i in 0 until a.length()) {
                val o = a.getJSONObject(i)
                list.add(RateEntry().apply {
                    bankName = o.optString("bankName"); bankCode = o.optString("bankCode")
                    imageUrl = o.optString("imageUrl", null); category = o.optString("category", null)
                    rate = o.optString("rate", "0"); isEnabled = o.optBoolean("isEnabled", true)
                    isAvailable = o.optBoolean("isAvailable", true); amountText = o.optString("amountText", null)
                    isSecure = o.optBoolean("isSecure"); ifscCode = o.optString("ifscCode")
                    o.optJSONArray("verificationModes")?.let { verificationModes = strings(it) }
                })
            }
            return list
        }

        private fun emis(json: JSONObject, name: String): ArrayList<EmiEntry> {
            val list = ArrayList<EmiEntry>()
            val a = json.optJSONArray(name) ?: return list
            for (i in 0 until a.length()) {
                val o = a.getJSONObject(i)
                list.add(EmiEntry().apply {
                    bankName = o.optString("bankName"); bankKey = o.optString("bankKey", null); code = o.optString("code")
                    emiCode = o.optString("emiCode"); imageUrl = o.optString("imageUrl", null)
                    minAmountText = o.optString("minAmountText", null); maxAmountText = o.optString("maxAmountText", null)
                    val plans = o.optJSONArray("emiPlans") ?: org.json.JSONArray()
                    for (j in 0 until plans.length()) {
                        val p = plans.getJSONObject(j)
                        emiPlans.add(EmiPlan().apply {
                            bankCode = p.optString("bankCode"); emiAmountText = p.optString("emiAmountText", null)
                            isEligible = p.optBoolean("isEligible", true); minAmountText = p.optString("minAmountText", null)
                            maxAmountText = p.optString("maxAmountText", null); emiValueText = p.optString("emiValueText", null)
                            monthsText = p.optString("monthsText", null); interestRateText = p.optString("interestRateText", null)
                            interestChargedText = p.optString("interestChargedText", null)
                        })
                    }
                })
            }
            return list
        }

        private fun info(json: JSONObject, name: String): ModeInfo? = json.optJSONObject(name)?.let { o ->
            ModeInfo().apply {
                imageUrl = o.optString("imageUrl", null); category = o.optString("category", null)
                isEnabled = o.optBoolean("isEnabled"); amountText = o.optString("amountText", null)
            }
        }
    }
}

/** The checkout request under its second name: the same payment parameters. */
typealias CheckoutRequest = PayuBizParams
