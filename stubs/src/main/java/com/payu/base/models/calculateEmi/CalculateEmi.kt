// Stand-in for the payment vendor's EMI-calculation models (com.payu.base.models.calculateEmi): plain data written from their callers.
package com.payu.base.models.calculateEmi

import java.io.Serializable

/** An EMI calculation request: the amount and the bank (or BIN) codes to price; emiCodes narrows to tenures when set. */
class CalculateEmiRequest(
    var txnAmount: Double,
    var bankCodes: ArrayList<String>,
    var emiCodes: ArrayList<String>? = null,
    var additionalCharges: Double? = null,
    var autoApplyOffer: Boolean = true
) {
    constructor(bankCodes: ArrayList<String>, amountPayable: Double) : this(amountPayable, bankCodes, null)
    constructor(binList: ArrayList<String>, amount: Double, emiCodes: ArrayList<String>? = null) : this(amount, binList, emiCodes)
}

class NceDiscount : Serializable {
    var total: Double = 0.0
    var instant: Double = 0.0
    var cashback: Double = 0.0
}

class EmiOfferInfo {
    var offerDiscount: NceDiscount? = null
    var nceDiscount: NceDiscount? = null
    var totalPayableAmount: Double = 0.0
}

class EmiDetails {
    var transactionAmount: Double = 0.0
    var emiAmount: Double = 0.0
    var additionalCost: Double = 0.0
    var bankRate: Double = 0.0
    var bankCharge: Double = 0.0
    var amount: Double = 0.0
    var cardType: String? = null
    var tenure: String? = null
    var loanAmount: String? = null
    var offerDiscount: NceDiscount? = null
    var nceDiscount: NceDiscount? = null
    var totalPayableAmount: Double = 0.0
    var subventionAmount: Double = 0.0
    var emiValue: Double = 0.0
    var emiInterestPaid: Double = 0.0
    var emiBankCode: String? = null
    var processingFee: Double? = null
    var processingFeeMessage: String? = null
}
