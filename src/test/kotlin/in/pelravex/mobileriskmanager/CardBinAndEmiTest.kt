/*
 * Tests PayUbizApiLayer's card BIN lookup and EMI calculation against a local payment service
 * whose data comes from a temporary JSON file. Each request first asks the merchant for a hash.
 * When no signature comes back, the request stops with an error through onError and never reaches
 * its listener. Results arrive asynchronously, so each test waits on a value or flag that its
 * listener sets. The service URL property and PaymentConfig.enforceIbiboMaps are global, so
 * tearDown clears both for later tests.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.webkit.WebView
import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.base.models.calculateEmi.EmiDetails
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.paymentservice.PaymentServiceStandIn
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Card BIN details and EMI prices are asked for with the merchant's signed hash and read from the payment service's reply. */
@RunWith(RobolectricTestRunner::class)
class CardBinAndEmiTest {

    /** Signs every hash it is asked for, or returns an empty map when [signs] is false. */
    private class Merchant(var signs: Boolean = true) : PayUCheckoutProListener {
        /**
         * Collects, in order, every error message the layer reports to the merchant.
         */
        val errors = ArrayList<String?>()
        override fun onPaymentSuccess(response: Any) {}
        override fun onPaymentFailure(response: Any) {}
        override fun onPaymentCancel(isTxnInitiated: Boolean) {}
        override fun onError(errorResponse: ErrorResponse) { errors.add(errorResponse.errorMessage) }
        override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
        override fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) {
            // The fake signature is keyed by the requested hashName and built from hashString;
            // both are read from the map the layer sends.
            val signed = if (signs) hashMapOf(map["hashName"]!! to "sha512-of-${map["hashString"]}") else HashMap()
            hashGenerationListener.onHashGenerated(signed)
        }
    }

    private lateinit var server: PaymentServiceStandIn
    private val merchant = Merchant()
    private lateinit var layer: PayUbizApiLayer
    private var binInfo: CardBinInfo? = null
    /**
     * binAnswered is kept separate from binInfo because null is a valid answer for an unknown BIN.
     */
    private var binAnswered = false

    private val binListener = object : OnCardBinInfoListener {
        override fun onCardBinInfo(cardBinInfo: CardBinInfo?) {
            binInfo = cardBinInfo
            binAnswered = true
        }
    }

    @Before
    fun setUp() {
        server = PaymentServiceStandIn()
        // The service holds one known BIN, 411111, and one six-month HDFC plan at 12% interest.
        server.dataFile = File.createTempFile("service", ".json").apply {
            writeText("""{"bins":[{"bin":"411111","cardScheme":"VISA","cardType":"DC","issuingBank":"HDFC","bankCode":"HDFC"}],
              "emiPlans":[{"bankName":"HDFC Bank","bankCode":"HDFC","emiType":"CC","months":6,"interestRate":12}]}""")
        }
        // Points the layer's requests at the local service for the rest of the test.
        System.setProperty("payu.service.url", server.baseUrl)
        val params = PayUPaymentParams.Builder().setAmount("12000").setTransactionId("TX7").setKey("mkey")
            .setProductInfo("Loan").setFirstName("Asha").setEmail("a@b.in").setPhone("9876543210")
            .setSurl("https://merchant.invalid/s").setFurl("https://merchant.invalid/f").build()
        layer = PayUbizApiLayer(Robolectric.buildActivity(Activity::class.java).setup().get(), params, merchant)
    }

    @After
    fun tearDown() {
        System.clearProperty("payu.service.url")
        // Leaving these maps set would keep restricting card schemes in later tests.
        PaymentConfig.enforceIbiboMaps = null
        server.close()
    }

    @Test
    fun signedBinRequestReturnsTheCardsSchemeTypeAndBank() {
        // The number is given with spaces, and its first six digits match the stored 411111 entry.
        layer.getCardBinInfo("4111 1111 1111 1111", binListener)
        waitUntil { binAnswered }
        assertEquals(CardScheme.VISA, binInfo!!.cardScheme)
        assertEquals(CardType.DC, binInfo!!.cardType)
        assertEquals("HDFC", binInfo!!.issuingBank)
        assertTrue(binInfo!!.isDomestic)
    }

    @Test
    fun visaCardIsMarkedNotAllowedWhereOnlyMastercardIs() {
        // Only MAST card payments are allowed, so the VISA BIN still gets an answer, but one that
        // carries the not-allowed message.
        PaymentConfig.enforceIbiboMaps = arrayListOf(hashMapOf("payment_type" to "CARD", "card_scheme" to "MAST"))
        layer.getCardBinInfo("4111 1111 1111 1111", binListener)
        waitUntil { binAnswered }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payu_payment_mode_is_not_allowed), binInfo!!.message)
    }

    @Test
    fun unknownBinAndUnsignedHashGiveNoCardDetails() {
        // 555555 is not in the data, so the listener receives null.
        layer.getCardBinInfo("5555 5555 5555 4444", binListener)
        waitUntil { binAnswered }
        assertNull(binInfo)

        // The flag is reset so that the assertFalse below shows the unsigned request never reached
        // the listener.
        binAnswered = false
        merchant.signs = false
        layer.getCardBinInfo("4111 1111 1111 1111", binListener)
        waitUntil { merchant.errors.isNotEmpty() }
        assertEquals("getBinInfo Hash cannot be null or empty", merchant.errors.single())
        assertFalse(binAnswered)
    }

    @Test
    fun emiIsPricedForTheRequestedBank() {
        var details: ArrayList<EmiDetails>? = null
        // Asks for the plans of one bank on an amount of 12000.
        layer.calculateEmiApi(CalculateEmiRequest(bankCodes = arrayListOf("HDFC"), amountPayable = 12000.0), object : EmiCalculationListener {
            override fun onEmiCalculated(emiDetailsList: ArrayList<EmiDetails>?) { details = emiDetailsList }
            override fun onError(errorResponse: ErrorResponse) {}
            override fun showProgressDialog(showDialog: Boolean) {}
        })
        waitUntil { details != null }
        val plan = details!!.single()
        assertEquals("6", plan.tenure)
        // The EMI bank code joins the bank code and the tenure: HDFC plus 6.
        assertEquals("HDFC6", plan.emiBankCode)
        // For 12000 at 12% a year over 6 months, the monthly rate is 0.01, and 12000 × 0.01 ×
        // 1.01^6 / (1.01^6 − 1) ≈ 120 × 1.061520 / 0.061520 ≈ 2070.58.
        assertEquals(2070.58, plan.emiValue, 0.01)
        // The total payable must equal the monthly value times the six months of the tenure.
        assertEquals(plan.emiValue * 6, plan.totalPayableAmount, 0.001)
    }
}
