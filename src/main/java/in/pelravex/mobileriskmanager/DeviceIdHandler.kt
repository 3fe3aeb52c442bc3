/*
 * Acts as a callback taking a possibly null device ID, storing it (or an empty string) in the
 * params map and the API layer's device details. It then builds a QuickOptionsFetcher with
 * onResult, stores it in apiLayer.q and passes it to apiLayer.a.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.QuickOptionsModel
import com.payu.checkoutpro.layers.PayUbizApiLayer

class DeviceIdHandler(
    val params: HashMap<String, String>,
    val apiLayer: PayUbizApiLayer,
    val onResult: (QuickOptionsModel) -> Unit
) : (String?) -> Unit {

    override fun invoke(deviceId: String?) {
        params["deviceId"] = deviceId?:""
        apiLayer.payuBizparams.deviceDetails = deviceId?:""
        apiLayer.q =
            QuickOptionsFetcher(
                apiLayer.context,
                apiLayer.payuBizparams,
                apiLayer.payUPaymentParams,
                params,
                onResult
            )
        apiLayer.q?.let { apiLayer.a(it) }
    }
}
