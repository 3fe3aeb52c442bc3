/*
 * Subclasses supply getPaymentState; its result may be null, so callers must handle that.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.PaymentState

/** Decides the payment state the checkout opens in, from the merchant's enforce list. */
abstract class PaymentStateProvider {
    abstract fun getPaymentState(): PaymentState?
}
