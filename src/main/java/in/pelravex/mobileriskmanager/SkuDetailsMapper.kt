/*
 * Built only through the shared instance. toSkuDetails maps each map in order to one SKU, and
 * missing skuId, skuName or skuAmount become the text "null".
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.SKU
import com.payu.base.models.SkuDetails

/** Turns the merchant's "skus" maps (skuId, skuName, skuAmount, quantity, offerKeys) into SkuDetails. */
class SkuDetailsMapper private constructor() {

    /**
     * Quantity 2.0 gives 2 and "3" gives 3, while a missing or non-numeric value gives 1. A
     * non-list offerKeys gives null.
     */
    fun toSkuDetails(skus: List<HashMap<String, Any?>>): SkuDetails = SkuDetails(skus.map { sku ->
        SKU(
            sku["skuId"].toString(),
            sku["skuName"].toString(),
            sku["skuAmount"].toString(),
            (sku["quantity"] as? Number)?.toInt() ?: sku["quantity"].toString().toIntOrNull() ?: 1,
            (sku["offerKeys"] as? List<*>)?.map { it.toString() }
        )
    })

    companion object {
        val instance = SkuDetailsMapper()
    }
}
