/*
 * Feeds CheckoutProLauncher.createCheckoutLayer with nested string-keyed maps, one under
 * payUPaymentParams and one under payUCheckoutProConfig, then checks the typed values the layer
 * ends up with. params builds a complete base payment map, and each test changes it through extra.
 * Only construction and mapping are checked here, apart from one test that also runs the params
 * through PaymentHelper.payBizMapper to read the cart it would send.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.webkit.WebView
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuBillingLimit
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The merchant's flat map becomes the checkout layer with its payment params and checkout config. */
@RunWith(RobolectricTestRunner::class)
class CheckoutProLauncherTest {

    /**
     * Every callback is empty, and generateHash never answers. That is enough because no test here
     * waits on a signed request.
     */
    private class Merchant : PayUCheckoutProListener {
        override fun onPaymentSuccess(response: Any) {}
        override fun onPaymentFailure(response: Any) {}
        override fun onPaymentCancel(isTxnInitiated: Boolean) {}
        override fun onError(errorResponse: ErrorResponse) {}
        override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
        override fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) {}
    }

    /**
     * A live, set-up Activity is built once for each test instance and passed to every layer.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val merchant = Merchant()

    /**
     * putAll runs after the base entries, so keys in extra replace them; this is how tests change
     * the amount or the environment.
     */
    private fun params(extra: Map<String, Any?> = emptyMap()): HashMap<String, Any?> = hashMapOf<String, Any?>(
        "amount" to "500.0", "transactionId" to "TX9", "key" to "mkey", "productInfo" to "Loan EMI",
        "android_surl" to "https://merchant.invalid/s", "android_furl" to "https://merchant.invalid/f",
        "environment" to "1", "email" to "a@b.in", "phone" to "9876543210", "firstName" to "Asha"
    ).apply { putAll(extra) }

    @Test
    fun mapBecomesTheLayersParamsAndConfig() {
        // Each paymentModesOrder entry is a one-entry map from a payment mode to its preferred
        // option, with an empty string for no option.
        val config = hashMapOf<String, Any?>(
            "merchantName" to "Cyverex", "showExitConfirmationOnCheckoutScreen" to false,
            "paymentModesOrder" to listOf(hashMapOf<String, Any?>("UPI" to "TEZ"), hashMapOf<String, Any?>("NetBanking" to ""))
        )
        val layer = CheckoutProLauncher.createCheckoutLayer(activity,
            hashMapOf("payUPaymentParams" to params(), "payUCheckoutProConfig" to config), merchant)!!

        assertEquals("500.0", layer.payUPaymentParams.amount)
        assertEquals("TX9", layer.payUPaymentParams.transactionId)
        // environment "1" gives a non-production layer; the last test shows that "0" gives
        // production.
        assertFalse(layer.payUPaymentParams.isProduction)
        assertEquals("Cyverex", layer.config.merchantName)
        assertFalse(layer.config.showExitConfirmationOnCheckoutScreen)
        val order = layer.config.paymentModesOrder
        assertEquals(PaymentType.UPI, order[0].type)
        // The TEZ option is expected back as a display name, not as the raw code.
        assertEquals("Google Pay", order[0].paymentId)
        assertEquals(PaymentType.NB, order[1].type)
    }

    @Test
    fun cartOfDecimalPricesIsSentWhenItAddsUpToTheAmount() {
        // 3 × 10.10 + 1 × 0.20 = 30.50, which equals the amount set below, so the cart is expected
        // to be sent.
        val skus = listOf(hashMapOf<String, Any?>("skuId" to "S1", "skuName" to "Shirt", "skuAmount" to "10.10", "quantity" to 3),
            hashMapOf<String, Any?>("skuId" to "S2", "skuName" to "Bag", "skuAmount" to "0.20", "quantity" to 1))
        val layer = CheckoutProLauncher.createCheckoutLayer(activity, hashMapOf("payUPaymentParams" to
            params(mapOf("amount" to "30.50", "skuDetails" to hashMapOf<String, Any?>("skus" to skus)))), merchant)!!
        // payBizMapper is an extension declared inside PaymentHelper, which is why it is called
        // inside a with block.
        val bizParams = with(PaymentHelper) { layer.payUPaymentParams.payBizMapper(activity, false) }
        // items counts units, not cart lines: 3 shirts plus 1 bag gives 4.
        assertEquals("4", JSONObject(bizParams.skuCartDetails!!).getString("items"))
    }

    @Test
    fun withoutPaymentParamsThereIsNoLayer() {
        // The config alone is not enough: without payUPaymentParams the result is null.
        assertNull(CheckoutProLauncher.createCheckoutLayer(activity,
            hashMapOf("payUCheckoutProConfig" to hashMapOf<String, Any?>("merchantName" to "X")), merchant))
    }

    @Test
    fun standingInstructionAndAdditionalParamsAreMapped() {
        // payment and sourceId are the keys the test expects to be renamed.
        val additional = hashMapOf<String, Any?>("payment" to "flutter", "sourceId" to "S1", "udf1" to "u")
        // "Monthly" must become MONTHLY, so the cycle string is not matched against the exact enum
        // name.
        val si = hashMapOf<String, Any?>(
            "billingAmount" to "100", "billingCycle" to "Monthly", "billingInterval" to 1,
            "billingLimit" to "BEFORE", "isFreeTrial" to true
        )
        val layer = CheckoutProLauncher.createCheckoutLayer(activity, hashMapOf(
            "payUPaymentParams" to params(mapOf("environment" to "0", "additionalParam" to additional, "payUSIParams" to si))
        ), merchant)!!

        val p = layer.payUPaymentParams
        assertTrue(p.isProduction)
        assertEquals("flutter", p.additionalParams["payment_source"])
        assertEquals("S1", p.additionalParams["SodexoSourceId"])
        // The renamed key replaces the original rather than sitting beside it.
        assertFalse(p.additionalParams.containsKey("sourceId"))
        assertEquals(PayUBillingCycle.MONTHLY, p.payUSIParams.billingCycle)
        assertEquals(PayuBillingLimit.BEFORE, p.payUSIParams.billingLimit)
        assertTrue(p.payUSIParams.isFreeTrial)
    }
}
