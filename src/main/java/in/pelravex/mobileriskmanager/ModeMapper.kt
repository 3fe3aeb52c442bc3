/*
 * Converts saved UPI payments and vendor type codes into the checkout's payment modes and types.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType

/** Maps the user's saved (quick-pay) payments and the vendor's type names to payment modes. */
object ModeMapper {

    /** One mode per saved UPI payment that still has an option to offer. */
    fun buildModes(context: Context, payments: List<PaymentInfo>): ArrayList<PaymentMode> {
        val modes = ArrayList<PaymentMode>()
        for (payment in payments) {
            val options = UpiPaymentOptions.buildUpiOptions(context, payment)
            // A payment whose option list is empty adds no mode. Otherwise the first option
            // supplies the name and the type, which defaults to UPI.
            val first = options.firstOrNull() ?: continue
            modes.add(PaymentMode(first.paymentType ?: PaymentType.UPI, payment.upiFlow()).apply {
                name = first.bankName
                optionDetail = options
            })
        }
        return modes
    }

    /**
     * Codes are matched case-insensitively: "dc" gives CARD and "cash" gives WALLET. Any other
     * text falls back to the PaymentType of the same name, or to null.
     */
    fun toPaymentType(typeName: String?): PaymentType? = when (typeName?.uppercase()) {
        "CC", "DC", "CARD" -> PaymentType.CARD
        "CASH", "WALLET" -> PaymentType.WALLET
        "INTENT" -> PaymentType.UPI_INTENT
        null -> null
        else -> PaymentType.values().firstOrNull { it.name.equals(typeName, ignoreCase = true) }
    }
}
