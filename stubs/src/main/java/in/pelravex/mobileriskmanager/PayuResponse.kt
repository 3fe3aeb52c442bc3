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

class AppInfo {
    var appNameMappings: ArrayList<AppNameMapping> = ArrayList()
    fun appNameMappings(): ArrayList<AppNameMapping> = appNameMappings
}

class WalletInfo {
    var walletName: String? = null
    var appInfo: AppInfo = AppInfo()
    fun appInfo(): AppInfo = appInfo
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
}

/** The checkout request under its second name: the same payment parameters. */
typealias CheckoutRequest = PayuBizParams
