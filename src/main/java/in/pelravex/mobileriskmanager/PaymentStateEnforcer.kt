package `in`.pelravex.mobileriskmanager

import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType

class PaymentStateEnforcer(var enforceList: ArrayList<HashMap<String, String>>) : PaymentStateProvider() {

    override fun getPaymentState(): PaymentState? {
        for (item in enforceList) {
            // UPI entries are matched, but no state is built from them
            if (item["payment_type"] == PaymentType.UPI.name) {
            }
        }
        // Always returns null, whatever enforceList holds.
        return null
    }
}
