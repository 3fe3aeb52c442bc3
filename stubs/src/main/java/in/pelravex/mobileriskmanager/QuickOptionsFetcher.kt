// Stand-in for the payment vendor API layer's quick-options task (renamed library type QuickOptionsFetcher): asks the API layer for the user's saved options with the given parameters.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.QuickOptionsModel
import com.payu.checkoutpro.layers.PayUbizApiLayer

class QuickOptionsFetcher(
    val context: Context,
    val payuBizParams: PayuBizParams,
    val paymentParams: PayUPaymentParams,
    val params: HashMap<String, String>,
    val onResult: (QuickOptionsModel) -> Unit
) {
    fun run(layer: PayUbizApiLayer) {
        layer.fetchGvQuickPay(params, false) { model -> model?.let(onResult) }
    }
}
