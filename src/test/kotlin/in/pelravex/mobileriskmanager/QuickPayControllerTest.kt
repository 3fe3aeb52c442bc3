/*
 * Tests QuickPayController, which shows a bottom sheet of saved payment options or else starts
 * CheckoutActivity. start() writes the saved-options JSON to a file named by a system property. It
 * then builds the checkout layer from a params map and sets it, with the merchant, into
 * SdkUiInitializer's static fields. Constructing the controller begins the flow, and idling the
 * main looper runs it. The merchant records every outcome in received.
 */
package `in`.pelravex.mobileriskmanager

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.activities.CheckoutActivity
import com.payu.ui.view.activities.CheckoutScreensTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The quick-pay sheet offers the saved options before checkout; without any, the checkout opens. */
@RunWith(RobolectricTestRunner::class)
class QuickPayControllerTest {

    private val merchant = CheckoutScreensTest.Merchant()
    /**
     * This is a getter, so it always reads the merchant's current list.
     */
    private val received get() = merchant.received

    private fun start(data: String, amount: String? = "100.0"): FragmentActivity {
        System.setProperty("payu.checkout.data", File.createTempFile("quick", ".json").apply { writeText(data) }.path)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val params = hashMapOf<String, Any?>("amount" to amount, "transactionId" to "TX7", "key" to "mkey", "productInfo" to "EMI",
            "android_surl" to "https://merchant.invalid/s", "android_furl" to "https://merchant.invalid/f", "environment" to "1", "phone" to "9876543210")
        // The layer and listener are static fields read by the controller, so they must be set
        // before it is constructed.
        SdkUiInitializer.apiLayer = CheckoutProLauncher.createCheckoutLayer(activity, hashMapOf("payUPaymentParams" to params), merchant)
        SdkUiInitializer.checkoutProListener = merchant
        QuickPayController(activity)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @After
    fun tearDown() {
        System.clearProperty("payu.checkout.data")
        // apiLayer is cleared so that the next test does not reuse this test's layer.
        SdkUiInitializer.apiLayer = null
    }

    @Test
    fun savedOptionInTheSheetIsPaid() {
        val activity = start("""{"savedCards":[{"cardNumber":"4111XXXXXXXX1111","cardToken":"tok1","bankName":"HDFC Bank"}]}""")
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<RoundedCornerBottomSheet>().single()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rvSheetList)
        // A RecyclerView creates its item views only during layout, so it must be measured and
        // laid out before getChildAt(0) can return the first saved card.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 2000)
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking the saved card pays it, and the merchant receives a JSON response with the
        // transaction id.
        assertTrue(received.single().contains("\"txnid\":\"TX7\""))
    }

    @Test
    fun withoutSavedOptionsTheCheckoutOpens() {
        val activity = start("""{}""")
        // With no saved options, no sheet is shown and the next started activity is the checkout.
        assertEquals(CheckoutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun launchWithoutAmountIsRefusedBeforeTheSheet() {
        val activity = start("""{"savedCards":[{"cardNumber":"4111XXXXXXXX1111","cardToken":"tok1","bankName":"HDFC Bank"}]}""", amount = null)
        // A null amount produces exactly one error, carrying the invalid-amount message, and the
        // sheet is never added.
        assertEquals(listOf("error " + activity.getString(R.string.payu_invalid_amount_error)), received)
        assertTrue(activity.supportFragmentManager.fragments.none { it is RoundedCornerBottomSheet })
    }
}
