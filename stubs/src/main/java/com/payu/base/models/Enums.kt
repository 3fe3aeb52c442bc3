// Stand-in for the payment vendor's base-module enums (com.payu.base.models), written from their callers.
package com.payu.base.models

enum class PaymentType { CARD, NB, UPI, UPI_INTENT, WALLET, EMI, NEFTRTGS, SODEXO, BNPL, L1_OPTION, CLOSED_LOOP_WALLET }

enum class PaymentState {
    BankDetails, MCP, CardTenureEligibility, CardnumMobileTenureEligibility, CardnumTenureEligibility,
    CardMobileTenureEligibility, MobilePanTenureEligibility, ClosedLoopWalletLoadAndPay, MobileEligibility,
    VPAEligibility, VpaAndMobileEligibility, Mobile
}

enum class CardScheme { AMEX, DINR, DISCOVER, JCB, MAES, MAST, RUPAY, RUPAYCC, SMAE, SODEXO, UNKNOWN, VISA }

enum class CardType(val typeName: String) { CC("Credit"), DC("Debit") }

enum class EmiType { CC, DC, CARD_LESS }

enum class DrawableType { PictureDrawable, Bitmap }

enum class BottomSheetType { L1_BOTTOM_SHEET, L2_TOP_BANKS }

enum class PayUBillingCycle { DAILY, WEEKLY, MONTHLY, YEARLY, ADHOC, ONCE }

enum class PayuBillingLimit { ON, BEFORE, AFTER }

enum class PayuBillingRule { EXACT, MAX }
