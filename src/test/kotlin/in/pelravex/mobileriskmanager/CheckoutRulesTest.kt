/*
 * Pins the calculations the checkout screens rely on, covering CheckoutViewModel's amount text,
 * CardInputViewModel's expiry and offer-key handling, and SavedCardsViewModel's paging. Before
 * each test, a layer is built for 100.0 with one instant NB offer of 50, read from a temporary
 * file, and stored in SdkUiInitializer.apiLayer. Offer state lives in the InternalConfig globals.
 * Because both are global, tearDown resets them. Offer validation posts its result to the main
 * looper, so tests idle the looper before reading.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.payu.base.models.DiscountDetailsOfOffers
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.recalculateAmount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The rules the checkout screens rest on: amount with charges, GST and offers; card checks; saved-card paging. */
@RunWith(RobolectricTestRunner::class)
class CheckoutRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun openLayer() {
        // The data file offers NB50, a flat instant discount of 50 that applies only to NB
        // payments; its path is passed through the payu.checkout.data property.
        val data = File.createTempFile("checkout", ".json").apply {
            writeText("""{"offers":[{"offerKey":"NB50","title":"50 off","offerType":"INSTANT","discount":50,"paymentTypes":["NB"]}]}""")
        }
        System.setProperty("payu.checkout.data", data.path)
        val merchant = object : PayUCheckoutProListener {
            override fun onPaymentSuccess(response: Any) {}
            override fun onPaymentFailure(response: Any) {}
            override fun onPaymentCancel(isTxnInitiated: Boolean) {}
            override fun onError(errorResponse: ErrorResponse) {}
            override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
            override fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) {}
        }
        // The amount of 100.0 is the base for every figure in the amount tests.
        val params = hashMapOf<String, Any?>("amount" to "100.0", "transactionId" to "TX1", "key" to "mkey", "productInfo" to "EMI",
            "android_surl" to "https://merchant.invalid/s", "android_furl" to "https://merchant.invalid/f", "environment" to "1")
        // The layer is stored globally before the test body creates any view model.
        SdkUiInitializer.apiLayer = CheckoutProLauncher.createCheckoutLayer(
            Robolectric.buildActivity(Activity::class.java).setup().get(), hashMapOf("payUPaymentParams" to params), merchant)
    }

    @After
    fun tearDown() {
        System.clearProperty("payu.checkout.data")
        // Without these resets, an offer chosen in one test would still apply in the next.
        InternalConfig.selectedOfferInfo = null
        InternalConfig.userSelectedOfferInfo = null
        InternalConfig.isOfferEnabled = false
        SdkUiInitializer.apiLayer = null
    }

    @Test
    fun amountCarriesChargeWithGstThenOfferDiscountAndIsZeroForEnach() {
        val viewModel = CheckoutViewModel(app)
        // recalculateAmount is an extension declared in CheckoutViewModel's companion. A charge of
        // 11.8 at 18% GST splits into a base of 10.0 and GST of 1.8 (10 × 0.18), so 100 + 11.8
        // shows as 111.80 after the rupee sign.
        viewModel.recalculateAmount(additionalCharge = 11.8, gstPct = 18.0)
        assertEquals("\u20B9111.80", viewModel.amountText.value)
        assertEquals(10.0, viewModel.baseAmount.toDouble(), 0.001)
        assertEquals(1.8, viewModel.gstAmount.toDouble(), 0.001)

        InternalConfig.isOfferEnabled = true
        // The validation for NB with bank HDFB is posted to the main looper, so the looper is
        // idled before selectedOfferInfo is read.
        viewModel.validateOffer("NB", "HDFB")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(50.0, InternalConfig.selectedOfferInfo!!.totalInstantDiscount!!, 0.001)
        // With the charge cleared, the instant offer leaves 100 − 50 = 50.00.
        viewModel.recalculateAmount(additionalCharge = 0.0, resetAll = true)
        assertEquals("\u20B950.00", viewModel.amountText.value)

        // skipAll takes the amount to 0.00, whatever charges and offers are in place.
        viewModel.recalculateAmount(skipAll = true)
        assertEquals("\u20B90.00", viewModel.amountText.value)
    }

    @Test
    fun closingAnOptionSheetKeepsTheChosenInstantOfferOffTheAmount() {
        InternalConfig.userSelectedOfferInfo = OfferInfo().apply {
            // The offer is set up as if the user had picked it, with a discount of 50.
            offerKey = "NB50"; offerType = "INSTANT"; discountDetailsOfOffers = DiscountDetailsOfOffers(50.0, 50.0)
        }
        val viewModel = CheckoutViewModel(app)
        viewModel.applyUserSelectedOffer()
        // Marking an option sheet as pending and then resetting the flags closes the sheet. The
        // chosen instant discount must survive this, so 100 − 50 still shows 50.00.
        viewModel.paymentOptionPending = true
        viewModel.resetFlags()
        assertEquals("\u20B950.00", viewModel.amountText.value)
    }

    @Test
    fun offerForAnotherPaymentTypeFailsWithItsReason() {
        InternalConfig.isOfferEnabled = true
        val viewModel = CheckoutViewModel(app)
        // The only offer is limited to NB payments, so validating for CARD fails.
        viewModel.validateOffer("CARD", null)
        shadowOf(Looper.getMainLooper()).idle()
        val failure = viewModel.offerFailureEvent.value!!
        // The failure event is one-shot: the first read of contentIfNotHandled gives true.
        assertTrue(failure.first.contentIfNotHandled == true)
        assertEquals("No offer applies to CARD", failure.second)
    }

    @Test
    fun expiryMustBeAFutureMonth() {
        val viewModel = CardInputViewModel(app)
        // 01/20 is a month in the past, so it must raise the invalid-expiry error.
        viewModel.onExpiryInput("01/20")
        viewModel.onCvvInput("123")
        assertEquals(app.getString(R.string.payu_invalid_expiry), viewModel.expiryErrorData.value)
        // 12/99 is a future month, so the expiry passes the check.
        viewModel.onExpiryInput("12/99")
        assertEquals(true, viewModel.isExpiryValidData.value)
    }

    @Test
    fun cardCarriesTheKeyOfEverySelectedOffer() {
        InternalConfig.selectedOfferInfo = SelectedOfferInfo(100.0, 0.0, 20.0, 80.0, false, false, false, true, true,
            hashMapOf("CARD10" to OfferInfo(), "HDFC20" to OfferInfo()), null)
        val viewModel = CardInputViewModel(app)
        viewModel.applyOfferKey(viewModel.cardOption)
        // offerKey joins every selected key with commas. The keys are compared as a set because a
        // HashMap's order is not fixed.
        assertEquals(setOf("CARD10", "HDFC20"), viewModel.cardOption.offerKey!!.split(",").toSet())
    }

    @Test
    fun savedCardPageLeavesOutALeadingSodexoCardAndMarksTruncation() {
        // Each mode wraps a single saved card with the given token and payment type.
        fun mode(type: PaymentType, token: String) = PaymentMode(type).apply {
            optionDetail = arrayListOf(SavedCardOption().apply { cardToken = token; paymentType = type })
        }
        val cards = arrayListOf(mode(PaymentType.SODEXO, "s1"), mode(PaymentType.CARD, "c1"), mode(PaymentType.CARD, "c2"))
        val viewModel = SavedCardsViewModel(app, mapOf("PayUSavedCards" to cards))
        // A page of 1 under Cards skips the leading Sodexo card, shows c1 and marks the list as
        // truncated.
        val page = viewModel.limitCards(1, cards, "Cards")
        assertEquals(listOf("c1"), page.map { (it.optionDetail[0] as SavedCardOption).cardToken })
        assertEquals(true, viewModel.isCardListTruncated.value)
        // Under Sodexo no card is left out, and a limit of 5 covers all three.
        assertEquals(3, viewModel.limitCards(5, cards, "Sodexo").size)
    }

    @Test
    fun viewLessCutsTheSavedCardsBackToThePage() {
        fun mode(token: String) = PaymentMode(PaymentType.CARD).apply {
            optionDetail = arrayListOf(SavedCardOption().apply { cardToken = token; paymentType = PaymentType.CARD })
        }
        val viewModel = SavedCardsViewModel(app, mapOf("PayUSavedCards" to arrayListOf(mode("c1"), mode("c2"), mode("c3"))))
        // An input of twice payu_dimen_7dp in pixels is expected to give a page of two cards.
        viewModel.updatePagedCards(2 * app.resources.getDimension(R.dimen.payu_dimen_7dp).toInt(), "Cards")
        assertEquals(2, viewModel.displayedCards.value!!.size)
        // Toggling with the view-more label shows every card. Toggling with the view-less label
        // cuts the list back to the first page, in its original order.
        viewModel.toggleViewMore(app.getString(R.string.payu_view_more_cards))
        assertEquals(3, viewModel.displayedCards.value!!.size)
        viewModel.toggleViewMore(app.getString(R.string.payu_view_less_cards))
        assertEquals(listOf("c1", "c2"), viewModel.displayedCards.value!!.map { (it.optionDetail[0] as SavedCardOption).cardToken })
    }
}
