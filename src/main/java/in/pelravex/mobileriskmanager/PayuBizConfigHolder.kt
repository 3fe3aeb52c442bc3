/*
 * Base for holders that pair bizParams with the environment config PaymentHelper maps.
 */
package `in`.pelravex.mobileriskmanager

abstract class PayuBizConfigHolder(@JvmField val bizParams: PayuBizParams) {
    @JvmField
    val config: EnvironmentConfig = PaymentHelper.environmentMapper()
}
