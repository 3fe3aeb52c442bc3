/*
 * Checks that PayUbizApiLayer's offer validation returns the payment service's pricing and errors,
 * and that OfferValidationTask reports an error when the service is down. Each test instance
 * starts a PaymentServiceStandIn from a temporary offers file, publishes its base URL as the
 * payu.service.url property, then builds the layer on a Robolectric activity for an amount of
 * 12000 using the same file. validate turns the listener callback into a return value, and
 * tearDown clears the property and closes the service.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import com.payu.base.listeners.ValidateOfferListener
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.SelectedOfferInfo
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.paymentservice.PaymentServiceStandIn
import com.payu.ui.CheckoutExampleTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The checkout's offer validation goes through OfferValidationTask to the payment service, which prices the offer for the amount. */
@RunWith(RobolectricTestRunner::class)
class OfferValidationTest {

    /**
     * Field initializers run in declaration order, so the service, its data file and the URL
     * property all exist before layer below is built.
     */
    private val server = PaymentServiceStandIn().apply {
        dataFile = File.createTempFile("offers", ".json").apply {
            writeText("""{"offers":[{"offerKey":"SAVE10","offerPercentage":10,"maxDiscountPerTxn":500,"paymentTypes":["CARD"]},
              {"offerKey":"OLD50","discount":50,"validTo":"2020-01-01"}]}""")
        }
        System.setProperty("payu.service.url", baseUrl)
    }
    private val layer = PayUbizApiLayer(Robolectric.buildActivity(Activity::class.java).setup().get(),
        PayUPaymentParams.Builder().setAmount("12000").setTransactionId("TX9").setKey("mkey").build(), CheckoutExampleTest.Merchant()
    ).apply { dataFile = server.dataFile!!.path }

    @After
    fun tearDown() {
        System.clearProperty("payu.service.url")
        server.close()
    }

    private fun validate(offerKey: String?): SelectedOfferInfo {
        val answers = ArrayList<SelectedOfferInfo?>()
        layer.validateOfferDetails("CARD", offerKey, null, null, null, object : ValidateOfferListener {
            override fun onValidateOfferResponse(selectedOfferInfo: SelectedOfferInfo?) { answers.add(selectedOfferInfo) }
        })
        waitUntil { answers.isNotEmpty() }
        // single() fails the test if the listener fired more than once, and the !! fails it on a
        // null info.
        return answers.single()!!
    }

    @Test
    fun validOfferGetsTheServicesDiscountForTheAmount() {
        val info = validate(null)
        // SAVE10 is 10% with maxDiscountPerTxn 500: 10% of 12000 is 1200, so the expected 500 is
        // the cap, and 12000 minus 500 gives 11500.
        assertEquals(500.0, info.totalInstantDiscount!!, 0.0)
        assertEquals(11500.0, info.totalDiscountedAmount!!, 0.0)
        assertEquals(setOf("SAVE10"), info.offerMap!!.keys)
    }

    @Test
    fun expiredAndUnknownOffersGetTheServicesError() {
        // OLD50 has a validTo in the past, and NOPE is absent from the data file.
        assertEquals("Offer expired", validate("OLD50").failureReason)
        val unknown = validate("NOPE")
        assertFalse(unknown.isValid)
        assertEquals("Invalid offer key NOPE", unknown.failureReason)
    }

    @Test
    fun unreachableServiceEndsTheValidationWithAnError() {
        // Closed before the call, so the task cannot reach the service.
        server.close()
        var response: PayuResponse? = null
        OfferValidationTask { response = it }.execute(PaymentHelper.environmentMapper().apply { postData = "{}" })
        waitUntil { response != null }
        assertEquals("ERROR", response!!.responseInfo!!.status)
        assertNull(response!!.discountSummary)
    }
}
