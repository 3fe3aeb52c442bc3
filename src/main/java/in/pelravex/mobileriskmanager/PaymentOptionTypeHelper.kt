/*
 * Sets the given option's paymentType in place; the caller's object itself is changed.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType

object PaymentOptionTypeHelper {
    fun assignType(option: PaymentOption, type: PaymentType) {
        option.paymentType = type
    }
}
