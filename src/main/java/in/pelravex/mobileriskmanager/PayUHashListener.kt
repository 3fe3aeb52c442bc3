/*
 * Receives generated hashes from the payment UI and forwards them to the callback registered under
 * that hash's key in PaymentHelper.pendingHashCallbacks, then removes the entry so it fires once.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.ErrorResponse
import com.payu.ui.model.listeners.PayUHashGenerationListener

class PayUHashListener constructor(
    private val config: BaseEmiTask
) : PayUHashGenerationListener {
    override fun onHashGenerated(hashMap: HashMap<String, String>) {
        var key = ""
        when {
            hashMap.isEmpty() -> {
                PaymentHelper.checkoutListener?.onError(ErrorResponse().apply {
                    errorMessage = config.hashName() + " Hash cannot be null or empty"
                })
                return
            }
            else -> {
                // Each null or empty value reports an error but the loop keeps going; key ends as
                // the last entry's key, which picks the pending callback.
                for ((a, b) in hashMap) {
                    key = a
                    if (b.isNullOrEmpty())
                        PaymentHelper.checkoutListener?.onError(ErrorResponse().apply {
                            errorMessage = config.hashName() + " Hash cannot be null or empty"
                        })
                }
            }
        }
        PaymentHelper.pendingHashCallbacks[key]?.onHashGenerated(hashMap)
        PaymentHelper.pendingHashCallbacks.remove(key)
    }
}
