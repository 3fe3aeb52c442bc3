// Stand-in for the payment vendor core SDK's payment parameters (renamed library type PayuBizParams): plain data, read as properties and set through Java-style setters.
package `in`.pelravex.mobileriskmanager

open class PayuBizParams {
    var key: String? = null
    var amount: String? = null
    var productInfo: String? = null
    var firstName: String? = null
    var email: String? = null
    var txnId: String? = null
    var surl: String? = null
    var furl: String? = null
    var udf1: String? = null
    var udf2: String? = null
    var udf3: String? = null
    var udf4: String? = null
    var udf5: String? = null
    var phone: String? = null
    var hash: String? = null
    var lookupId: String? = null
    var cardNumber: String? = null
    var cvv: String? = null
    var expiryMonth: String? = null
    var expiryYear: String? = null
    var nameOnCard: String? = null
    var storeCard: Int = 0
    var userCredentials: String? = null
    var cardToken: String? = null
    var offerKey: String? = null
    var cardBin: String? = null
    var subventionAmount: String? = null
    var notifyURL: String? = null
    var splitPaymentDetails: String? = null
    var beneficiaryAccountNumber: String? = null
    var ifscCode: String? = null
    var bankCode: String? = null
    var siParams: StandingInstruction? = null
    var saveSodexoCard: Int = 0
    var cardTokenType: Int = 0
    var subventionEligibility: String? = null
    var twidCustomerHash: String? = null
    var sodexoSourceId: String? = null
    var walletUrn: String? = null
    var category: String? = null
    var userToken: String? = null
    var vpa: String? = null
    var paymentCode: String? = null
    var cardHash: String? = null
    var cardMask: String? = null
    var skuCartDetails: String? = null
    var sdkPlatformData: String? = null
    var additionalCharges: String? = null
    var percentageAdditionalCharges: String? = null
    var deviceDetails: String? = null
}
