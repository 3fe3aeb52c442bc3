// Stand-ins for the payment vendor core SDK's standing-instruction models (renamed library types): plain data and enums.
package `in`.pelravex.mobileriskmanager

enum class BillingCycle { ADHOC, DAILY, MONTHLY, ONCE, WEEKLY, YEARLY }

enum class BillingLimit { ON, BEFORE, AFTER }

enum class BillingRule { EXACT, MAX }

enum class AccountType { CURRENT, SAVINGS }

class BeneficiaryDetails {
    var beneficiaryAccountNumber: String? = null
    var beneficiaryIfsc: String? = null
    var beneficiaryName: String? = null
    var beneficiaryAccountType: AccountType? = null
}

class BillingDetails {
    var billingAmount: String? = null
    var billingCurrency: String? = null
    var billingCycle: BillingCycle? = null
    var billingInterval: Int = 0
    var billingDate: String? = null
    var paymentStartDate: String? = null
    var paymentEndDate: String? = null
    var remarks: String? = null
    var billingLimit: BillingLimit? = null
    var billingRule: BillingRule? = null
}

class StandingInstruction {
    var beneficiaryDetails: BeneficiaryDetails? = null
    var billingDetails: BillingDetails? = null
    var ccCardType: String? = null
    var ccCategory: String? = null
    var freeTrial: Boolean = false
    var si: String? = null
}
