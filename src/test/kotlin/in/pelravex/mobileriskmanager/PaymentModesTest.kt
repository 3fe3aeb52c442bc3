/*
 * Tests how the checkout layer turns the payment-service options response into a list of
 * PaymentMode. modesFor() wraps the given JSON under paymentRelatedDetails in a temporary data
 * file, builds a PayUbizApiLayer on a started activity, and asks it for payment options. Idling
 * the main looper delivers the callback. The tests check the order of the modes, the bank codes
 * and pg stored in each option's otherParams, and the wallet charge, including when the default
 * locale uses decimal commas. Net banking appears only when its flag is set.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

/** The payment service's options response is turned into the checkout's payment modes by PaymentConfig. */
@RunWith(RobolectricTestRunner::class)
class PaymentModesTest {

    /**
     * This merchant listener records only error messages, and its other callbacks do nothing.
     */
    private class Merchant : PayUCheckoutProListener {
        val errors = ArrayList<String?>()
        override fun onPaymentSuccess(response: Any) {}
        override fun onPaymentFailure(response: Any) {}
        override fun onPaymentCancel(isTxnInitiated: Boolean) {}
        override fun onError(errorResponse: ErrorResponse) { errors.add(errorResponse.errorMessage) }
        override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
        override fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) {}
    }

    private fun modesFor(details: String): ArrayList<PaymentMode> {
        val data = File.createTempFile("options", ".json").apply { writeText("""{"paymentRelatedDetails":$details}""") }
        val params = PayUPaymentParams.Builder().setAmount("1500").setTransactionId("TX1").setKey("mkey")
            .setProductInfo("Loan").setFirstName("Asha").setEmail("a@b.in").setPhone("9876543210")
            .setSurl("https://merchant.invalid/s").setFurl("https://merchant.invalid/f").build()
        val layer = PayUbizApiLayer(Robolectric.buildActivity(Activity::class.java).setup().get(), params, Merchant())
        layer.dataFile = data.path
        var modes: ArrayList<PaymentMode>? = null
        // The callback is posted to the main looper, so modes stays null until the looper is idled
        // on the next line.
        layer.fetchPaymentOptions(null) { modes = it }
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails if the layer delivered no modes.
        return modes!!
    }

    @Test
    fun responseBecomesCardNetBankingAndWalletModes() {
        val modes = modesFor("""{
            "flags":{"isNetBankingEnabled":true},
            "creditCards":[{"bankName":"Visa","bankCode":"VISA"}],
            "netBanks":[{"bankName":"ICICI Bank","bankCode":"ICIB"},{"bankName":"Kotak Bank","bankCode":"162B"}],
            "walletRates":[{"bankName":"Paytm","bankCode":"PAYTM","rate":"1.5"}]}""")

        // The modes come out in the order card, net banking, wallet. Credit cards alone are enough
        // to produce a CARD mode.
        assertEquals(listOf(PaymentType.CARD, PaymentType.NB, PaymentType.WALLET), modes.map { it.type })
        val banks = modes[1].optionDetail
        // Banks keep the order of the response.
        assertEquals(listOf("ICIB", "162B"), banks.map { (it.otherParams as HashMap<*, *>)["bankCode"] })
        // Each net-banking option is tagged with pg "NB" in otherParams.
        assertEquals("NB", (banks[0].otherParams as HashMap<*, *>)["pg"])
        assertEquals("PAYTM", (modes[2].optionDetail.single().otherParams as HashMap<*, *>)["bankCode"])
        // The wallet's rate string "1.5" becomes its additionalCharge.
        assertEquals(1.5, modes[2].optionDetail.single().additionalCharge!!, 0.0)
    }

    @Test
    fun walletChargeIsKeptWhereTheDeviceWritesDecimalCommas() {
        val locale = Locale.getDefault()
        // In the German locale, 1.5 is written "1,5", so a locale-dependent parse would change the
        // charge. The finally block restores the old default so that other tests are unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            val modes = modesFor("""{"walletRates":[{"bankName":"Paytm","bankCode":"PAYTM","rate":"1.5"}]}""")
            assertEquals(1.5, modes.single().optionDetail.single().additionalCharge!!, 0.0)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun disabledNetBankingIsLeftOut() {
        val modes = modesFor("""{"netBanks":[{"bankName":"ICICI Bank","bankCode":"ICIB"}],
            "debitCards":[{"bankName":"RuPay","bankCode":"RUPAY"}]}""")
        // Without isNetBankingEnabled, the netBanks entries produce no NB mode, while debitCards
        // alone still yield a CARD mode with options.
        assertEquals(listOf(PaymentType.CARD), modes.map { it.type })
        assertTrue(modes.single().optionDetail.isNotEmpty())
    }
}
