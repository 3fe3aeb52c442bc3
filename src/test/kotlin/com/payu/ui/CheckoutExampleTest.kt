/*
 * One end-to-end checkout run in Robolectric. The test writes the payment-mode data to a temp file
 * and points a system property at it before the layer is created. The launcher then opens checkout
 * from a plain merchant activity, and the intent it started is replayed into a real
 * `CheckoutActivity`. The test clicks through RecyclerViews it lays out itself, and finally checks
 * the single callback that `Merchant` recorded.
 */
package com.payu.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.ErrorResponse
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.payu.ui.view.activities.CheckoutActivity
import `in`.pelravex.mobileriskmanager.CheckoutProLauncher
import `in`.pelravex.mobileriskmanager.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's checkout example, the merchant's part: build the map, create the checkout layer,
 * open the checkout, pay by net banking, and print what the screens show and what the merchant's
 * listener receives. The payment-service stand-in reads its options from the data file below and
 * answers every payment unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutExampleTest {

    /**
     * Records each callback as a prefixed string, so assertions can check both the kind of result
     * and its payload; the web view and hash hooks do nothing in this run.
     */
    class Merchant : PayUCheckoutProListener {
        val received = ArrayList<String>()
        override fun onPaymentSuccess(response: Any) { received.add("success: $response") }
        override fun onPaymentFailure(response: Any) { received.add("failure: $response") }
        override fun onPaymentCancel(isTxnInitiated: Boolean) { received.add("cancel: $isTxnInitiated") }
        override fun onError(errorResponse: ErrorResponse) { received.add("error: ${errorResponse.errorMessage}") }
        override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
        override fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(list: RecyclerView): List<TextView> {
        // A RecyclerView creates child views only after measure and layout; an exact 1080 width
        // with up to 4000 height gives room for every row of these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        // Each row is cast to `TextView`, so a row with any other root view fails the test here.
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    /**
     * Reads the text of a `TextView` found by id under this root.
     */
    private fun ViewGroup.show(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun merchantOpensCheckoutAndPaysByNetBanking() {
        val data = File.createTempFile("checkout", ".json").apply {
            writeText("""{"paymentModes":[
              {"type":"NB","name":"Net Banking","options":[{"bankName":"HDFC Bank","bankCode":"HDFB"},{"bankName":"ICICI Bank","bankCode":"ICIB"}]},
              {"type":"WALLET","name":"Wallets","options":[{"bankName":"PhonePe","bankCode":"PHONEPE"}]}]}""")
        }
        // Set before the layer is created, so the checkout reads this file's payment modes.
        System.setProperty("payu.checkout.data", data.path)
        val merchantActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val merchant = Merchant()

        val paymentParams = hashMapOf<String, Any?>(
            "amount" to "500.0", "transactionId" to "TX100", "key" to "merchantKey", "productInfo" to "Loan EMI",
            "android_surl" to "https://merchant.invalid/success", "android_furl" to "https://merchant.invalid/failure",
            "environment" to "1", "firstName" to "Asha", "email" to "asha@example.invalid", "phone" to "9876543210"
        )
        val config = hashMapOf<String, Any?>("merchantName" to "Cyverex")
        // `createCheckoutLayer` returns a nullable layer; a null would stop the test here.
        val layer = CheckoutProLauncher.createCheckoutLayer(
            merchantActivity, hashMapOf("payUPaymentParams" to paymentParams, "payUCheckoutProConfig" to config), merchant
        )!!
        SdkUiInitializer.open(merchantActivity, layer, merchant)

        // `nextStartedActivity` takes the intent that `open` started from the merchant activity,
        // and building `CheckoutActivity` with it plays the part of the system launching that
        // screen.
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(merchantActivity).nextStartedActivity)
            .setup().get()
        // Lets posted loading work run before any view is read.
        idle()
        val root = checkout.findViewById<ViewGroup>(android.R.id.content)
        println("Header: ${root.show(R.id.tvMerchantName)} ${root.show(R.id.tvAmount)}")
        val modes = rows(checkout.findViewById(R.id.rv_other_options))
        println("Payment options: ${modes.map { it.text }}")
        // The options appear in the same order as the data file's `paymentModes`.
        assertEquals(listOf("Net Banking", "Wallets"), modes.map { it.text.toString() })

        // Index 0 is the net banking row, as the assertion above fixes.
        modes[0].performClick()
        idle()
        val banks = rows(checkout.findViewById(R.id.nbRecyclerView))
        println("Net banking: ${banks.map { it.text }}")
        banks.first { it.text == "ICICI Bank" }.performClick()
        idle()
        // After a bank is picked, `Pay` is read as a row of the same list, so the list is laid out
        // again to pick up the new child.
        rows(checkout.findViewById(R.id.nbRecyclerView)).first { it.text == "Pay" }.performClick()
        idle()

        println("Merchant listener received: ${merchant.received}")
        // `single()` also fails if more than one callback arrived; every payment is answered
        // unpaid, so the one callback must be a failure.
        assertTrue(merchant.received.single().startsWith("failure: "))
        // The chosen bank's code appears in the failure payload under a lowercase `bankcode` key.
        assertTrue(merchant.received.single().contains("\"bankcode\":\"ICIB\""))
        assertTrue(checkout.isFinishing)
        System.clearProperty("payu.checkout.data")
    }
}
