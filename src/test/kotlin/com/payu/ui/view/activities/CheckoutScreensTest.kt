/*
 * Drives single checkout screens through `CheckoutActivity`. `open` fakes an internet-capable
 * network and writes the given JSON as the checkout data file. It builds the launch maps with an
 * optional missing key, extra params and config, then replays the started intent into the
 * activity. Its fragment container then shows the current screen. Helpers lay out lists so rows
 * exist, type into fields, and press only enabled, shown views, idling the main looper after each
 * step. Tests needing live prices or balances run a `PaymentServiceStandIn` behind a second
 * property, and `tearDown` clears both properties and the offer fields kept on `InternalConfig`,
 * which would otherwise carry over between tests.
 */
package com.payu.ui.view.activities

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.checkoutpro.layers.PayUbizApiLayer
import com.payu.paymentservice.PaymentServiceStandIn
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import android.widget.RadioGroup
import com.payu.ui.view.fragments.NetBankingDetailsFragment
import com.payu.ui.view.fragments.AddCardFragment
import com.payu.ui.view.fragments.EmiTenureFragment
import com.payu.ui.view.fragments.SavedOptionsFragment
import `in`.pelravex.mobileriskmanager.CheckoutViewModel
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.PaymentOptionFragment
import com.payu.ui.view.fragments.SavedCardsFragment
import com.payu.ui.view.fragments.WalletFragment
import `in`.pelravex.mobileriskmanager.CheckoutProLauncher
import `in`.pelravex.mobileriskmanager.R
import `in`.pelravex.mobileriskmanager.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/** The checkout screens driven through the host activity against the payment-service stand-in. */
@RunWith(RobolectricTestRunner::class)
class CheckoutScreensTest {

    class Merchant : PayUCheckoutProListener {
        val received = ArrayList<String>()
        override fun onPaymentSuccess(response: Any) { received.add("success $response") }
        override fun onPaymentFailure(response: Any) { received.add("failure $response") }
        override fun onPaymentCancel(isTxnInitiated: Boolean) { received.add("cancel $isTxnInitiated") }
        override fun onError(errorResponse: ErrorResponse) { received.add("error ${errorResponse.errorMessage}") }
        override fun setWebViewProperties(webView: WebView?, bank: Any?) {}
        /**
         * Answers a hash request at once with `signed` under the name given in `hashName`, so any
         * flow asking for a hash can continue; the `!!` fails if the map carries no `hashName`.
         */
        override fun generateHash(map: HashMap<String, String?>, hashGenerationListener: PayUHashGenerationListener) =
            hashGenerationListener.onHashGenerated(hashMapOf(map["hashName"]!! to "signed"))
    }

    /**
     * JUnit builds a new test instance per test, so `received` starts empty each time.
     */
    private val merchant = Merchant()
    private lateinit var layer: PayUbizApiLayer
    private lateinit var checkout: CheckoutActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * `config` replaces the default config entirely, `without` removes one payment param before
     * `extra` is added, and `extra` can overwrite a default; for example, `without = "amount"`
     * leaves the amount out of the launch.
     */
    private fun open(data: String, config: Map<String, Any?> = mapOf("merchantName" to "Cyverex"), without: String? = null,
                     extra: Map<String, Any?> = emptyMap()) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The active network is given internet capability, so network checks made while loading
        // see the device as online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val file = File.createTempFile("checkout", ".json").apply { writeText(data) }
        System.setProperty("payu.checkout.data", file.path)
        val merchantActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = hashMapOf<String, Any?>("amount" to "100.0", "transactionId" to "TX1", "key" to "mkey",
            "productInfo" to "EMI", "android_surl" to "https://merchant.invalid/s", "android_furl" to "https://merchant.invalid/f", "environment" to "1", "phone" to "9876543210")
        // With `without` left null, `remove(null)` finds no key and changes nothing.
        params.remove(without)
        params.putAll(extra)
        layer = CheckoutProLauncher.createCheckoutLayer(merchantActivity,
            hashMapOf("payUPaymentParams" to params, "payUCheckoutProConfig" to HashMap(config)), merchant)!!
        SdkUiInitializer.open(merchantActivity, layer, merchant)
        // Plays the system's part by building `CheckoutActivity` from the intent that `open`
        // started.
        checkout = Robolectric.buildActivity(CheckoutActivity::class.java, shadowOf(merchantActivity).nextStartedActivity).setup().get()
        idle()
    }

    /**
     * The fragment in `checkoutContainer` is the current step, which is how tests tell which
     * screen is shown.
     */
    private fun screen(): Fragment? = checkout.supportFragmentManager.findFragmentById(R.id.checkoutContainer)

    private fun rows(id: Int): List<TextView> {
        val list = checkout.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun click(listId: Int, text: String) {
        // Matches the whole row text exactly; `first` throws if no row matches, failing the test
        // with no click.
        rows(listId).first { it.text.toString() == text }.performClick()
        idle()
    }

    private fun type(id: Int, text: String, root: View? = null) {
        (root ?: checkout.window.decorView).findViewById<EditText>(id).apply { requestFocus(); setText(text) }
        idle()
    }

    private fun press(id: Int, root: View? = null) {
        (root ?: checkout.window.decorView).findViewById<View>(id).apply { assertTrue(isEnabled && isShown); performClick() }
        idle()
    }

    /** The sheet a recommended tile opened on the options screen. */
    private fun tileSheet(): View =
        (screen() as PaymentOptionFragment).childFragmentManager.fragments.filterIsInstance<RoundedCornerBottomSheet>().single().requireView()

    @After
    fun tearDown() {
        System.clearProperty("payu.checkout.data")
        System.clearProperty("payu.service.url")
        InternalConfig.selectedOfferInfo = null
        InternalConfig.userSelectedOfferInfo = null
        InternalConfig.isOfferEnabled = false
    }

    /**
     * Two saved cards with masked numbers and distinct tokens; the deletion test below removes the
     * second.
     */
    private val cards = """{"cardNumber":"4111XXXXXXXX1111","cardToken":"tok1","bankName":"HDFC Bank","cardScheme":"VISA"},
        {"cardNumber":"5500XXXXXXXX0004","cardToken":"tok2","bankName":"ICICI Bank","cardScheme":"MAST"}"""
    private val nb = """{"type":"NB","name":"Net Banking","options":[{"bankName":"HDFC Bank","bankCode":"HDFB"}]}"""

    @Test
    fun paidOptionReachesTheMerchantAsSuccess() {
        open("""{"paymentModes":[$nb]}""")
        // Overrides the default unpaid answer for this test only.
        layer.paymentResult = "success"
        // With a single mode, checkout opens straight on the bank list instead of the options
        // screen.
        assertTrue(screen() is NetBankingFragment)
        click(R.id.nbRecyclerView, "HDFC Bank")
        click(R.id.nbRecyclerView, "Pay")
        assertTrue(merchant.received.single().startsWith("success "))
    }

    @Test
    fun bankFromThePaymentServicesOptionsIsNamedInTheMerchantsAnswer() {
        // The same banks can come through `paymentRelatedDetails`, where the flag enables net
        // banking and `netBanks` gives the list; the first bank is chosen.
        open("""{"paymentRelatedDetails":{"flags":{"isNetBankingEnabled":true},
            "netBanks":[{"bankName":"Karur Vysya Bank","bankCode":"KRVB"},{"bankName":"ICICI Bank","bankCode":"ICIB"}]}}""")
        click(R.id.nbRecyclerView, "Karur Vysya Bank")
        click(R.id.nbRecyclerView, "Pay")
        assertTrue(merchant.received.single().contains("\"bankcode\":\"KRVB\""))
    }

    @Test
    fun backFromBankListReturnsToOptionsAndBackAgainCancels() {
        // Exit confirmation is off, so the second back press cancels without the confirmation
        // sheet.
        open("""{"paymentModes":[$nb,{"type":"WALLET","name":"Wallets","options":[{"bankName":"PhonePe","bankCode":"PPE"}]}]}""",
            mapOf("showExitConfirmationOnCheckoutScreen" to false))
        click(R.id.rv_other_options, "Net Banking")
        assertTrue(screen() is NetBankingFragment)
        checkout.onBackPressed()
        idle()
        // The first back press only pops the bank list and reports nothing to the merchant.
        assertTrue(screen() is PaymentOptionFragment)
        assertTrue(merchant.received.isEmpty())
        checkout.onBackPressed()
        idle()
        // `false` means the cancel came before any transaction started.
        assertEquals(listOf("cancel false"), merchant.received)
    }

    @Test
    fun upiIdIsVerifiedBeforePaying() {
        open("""{"paymentModes":[{"type":"UPI","name":"UPI","options":[{"bankName":"UPI","bankCode":"UPI"}]}]}""")
        // A lone UPI mode opens on the wallet screen, whose `etPhone` field takes the UPI id.
        assertTrue(screen() is WalletFragment)
        type(R.id.etPhone, "asha@okbank")
        press(R.id.tvVerifyNumber)
        // The verified mark shows only after verify succeeds, and pay is pressed after it.
        assertEquals(View.VISIBLE, checkout.findViewById<View>(R.id.ivVerified).visibility)
        press(R.id.btnPay)
        assertTrue(merchant.received.single().contains("\"mode\":\"UPI\""))
    }

    @Test
    fun walletPhoneIsVerifiedBeforePaying() {
        // `paymentState` `MobileEligibility` sends this wallet through a phone entry step after
        // `Pay`.
        open("""{"paymentModes":[{"type":"WALLET","name":"Wallets","options":[{"bankName":"PhonePe","bankCode":"PPE","paymentState":"MobileEligibility"}]}]}""")
        click(R.id.nbRecyclerView, "PhonePe")
        click(R.id.nbRecyclerView, "Pay")
        assertTrue(screen() is WalletFragment)
        type(R.id.etPhone, "98765")
        // Five digits leave verify disabled, and a ten-digit number enables it.
        assertFalse(checkout.findViewById<View>(R.id.tvVerifyNumber).isEnabled)
        type(R.id.etPhone, "9876543211")
        press(R.id.tvVerifyNumber)
        // Runs the delayed work scheduled up to one second ahead, so verification settles before
        // pay is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        press(R.id.btnPay)
        assertTrue(merchant.received.single().contains("\"mode\":\"WALLET\""))
    }

    @Test
    fun savedCardsAreListedAndChosenEachOnItsOwn() {
        open("""{"paymentModes":[{"type":"CARD","name":"Cards","options":[{"bankName":"Card"}]},$nb],"savedCards":[$cards]}""",
            mapOf("enableREOptions" to true))
        click(R.id.rv_other_options, "Cards")
        // The saved-cards screen is reached only after delayed work, hence the one-second idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen() is SavedCardsFragment)
        // Rows show the bank and masked number, in the order the data lists them.
        assertEquals(listOf("HDFC Bank 4111XXXXXXXX1111", "ICICI Bank 5500XXXXXXXX0004"), rows(R.id.rcvSavedCards).map { it.text.toString() })
        click(R.id.rcvSavedCards, "ICICI Bank 5500XXXXXXXX0004")
        // The sheet's title is the second card's bank, so each row opens a sheet for its own card.
        val sheet = checkout.supportFragmentManager.findFragmentByTag("checkoutSheet")!!
        assertEquals("ICICI Bank", sheet.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun newCardIsPaidOnlyOnceNumberExpiryAndCvvAreValid() {
        // The `bins` entry maps the prefix 411111 to a bank code, which the result must carry.
        open("""{"paymentModes":[{"type":"CARD","name":"Cards","options":[{"bankName":"Card"}]},$nb],
            "bins":[{"bin":"411111","cardScheme":"VISA","cardType":"DC","issuingBank":"HDFC","bankCode":"HDFCD"}]}""")
        click(R.id.rv_other_options, "Cards")
        assertTrue(screen() is AddCardFragment)
        // This number differs from the accepted one only in its last digit; expiry and CVV stay
        // the same, so pay staying disabled comes from the number alone.
        type(R.id.etCardNumber, "4111 1111 1111 1112")
        type(R.id.etExpiry, "1230")
        type(R.id.etCvv, "123")
        assertFalse(checkout.findViewById<View>(R.id.btnPay).isEnabled)
        type(R.id.etCardNumber, "4111 1111 1111 1111")
        press(R.id.btnPay)
        val result = merchant.received.single()
        assertTrue(result.contains("\"mode\":\"CARD\"") && result.contains("\"bankcode\":\"HDFCD\""))
    }

    @Test
    fun tappingTheEmptyExpiryFieldShowsNoErrorYet() {
        open("""{"paymentModes":[{"type":"CARD","name":"Cards","options":[{"bankName":"Card"}]},$nb]}""")
        click(R.id.rv_other_options, "Cards")
        checkout.findViewById<View>(R.id.etExpiry).requestFocus()
        idle()
        // Focus alone on an empty expiry field leaves its error text empty.
        assertEquals("", checkout.findViewById<TextView>(R.id.tvErrorExpiry).text.toString())
    }

    @Test
    fun emiTenuresShowTheServicesPriceAndPayUnpaid() = PaymentServiceStandIn().use { service ->
        // The service prices HDFC at 12% a year; the merchant's data names the tenures only.
        service.dataFile = File.createTempFile("service", ".json").apply { writeText("""{"emiPlans":[
            {"bankCode":"HDFC","months":3,"interestRate":12},{"bankCode":"HDFC","months":6,"interestRate":12}]}""") }
        // Set before `open`, so EMI prices are fetched from this service.
        System.setProperty("payu.service.url", service.baseUrl)
        // The merchant data lists 6 months before 3 and adds a second bank; the screen lists the
        // first bank's tenures by months and takes prices from the service.
        open("""{"paymentModes":[$nb,{"type":"EMI","name":"EMI"}],"emiPlans":[
            {"bankName":"HDFC Bank","bankCode":"HDFC","months":6},{"bankName":"HDFC Bank","bankCode":"HDFC","months":3},
            {"bankName":"ICICI Bank","bankCode":"ICICI","months":3}]}""")
        click(R.id.rv_other_options, "EMI")
        assertTrue(screen() is NetBankingFragment)
        click(R.id.nbRecyclerView, "HDFC Bank")
        assertTrue(screen() is EmiTenureFragment)
        // Prices arrive from the service asynchronously, so the test waits for rows rather than
        // idling once.
        waitUntil { rows(R.id.rvSheetList).isNotEmpty() }
        // On 100.0 at 1% a month, the instalment is 100 × 0.01 × 1.01^n / (1.01^n − 1), which
        // gives 34.00 for 3 months and 17.25 for 6.
        assertEquals(listOf("3 months: \u20B934.00", "6 months: \u20B917.25"), rows(R.id.rvSheetList).map { it.text.toString() })
        click(R.id.rvSheetList, "6 months: \u20B917.25")
        // Clicked directly, without `press`'s enabled-and-shown check.
        checkout.findViewById<View>(R.id.btnPay).performClick()
        idle()
        val result = merchant.received.single()
        // Choosing a tenure still leads to the unpaid answer, which must name EMI and the bank's
        // code.
        assertTrue(result.startsWith("failure ") && result.contains("\"mode\":\"EMI\"") && result.contains("\"bankcode\":\"HDFC\""))
    }

    @Test
    fun savedCardPickedInTheVaultIsTheOneDeleted() {
        open("""{"paymentModes":[$nb,{"type":"WALLET","name":"Wallets","options":[{"bankName":"PhonePe","bankCode":"PPE"}]}],"savedCards":[$cards]}""")
        // The manage icon opens the saved-options vault listing both cards.
        checkout.findViewById<View>(R.id.ivManageOption).performClick()
        idle()
        assertTrue(screen() is SavedOptionsFragment)
        assertEquals(2, rows(R.id.rcvSavedOptions).size)
        // Index 1 is the second card, whose token is `tok2`.
        rows(R.id.rcvSavedOptions)[1].performClick()
        idle()
        val sheet = checkout.supportFragmentManager.findFragmentByTag("savedCardBottomSheet")!!
        sheet.requireView().findViewById<View>(R.id.tvYes).performClick()
        idle()
        var left: List<String?>? = null
        // `left` stays null unless the callback runs, so the assertion below also fails if no
        // quick-pay answer comes.
        layer.fetchGvQuickPay(HashMap(), false) { quick -> left = quick?.quickOptionsList?.map { (it.optionDetail[0] as SavedCardOption).cardToken } }
        idle()
        // Only the first card's token remains, so the deletion hit the card that was picked.
        assertEquals(listOf("tok1"), left)
    }

    @Test
    fun launchWithoutAmountIsRefusedWithTheMerchantsError() {
        open("""{"paymentModes":[$nb]}""", without = "amount")
        // The only callback is the amount error, read from the same string resource the checkout
        // uses.
        assertEquals(listOf("error " + checkout.getString(R.string.payu_invalid_amount_error)), merchant.received)
        assertTrue(checkout.isFinishing)
    }

    @Test
    fun bankAccountDetailsMustAllBeValidBeforePaying() {
        open("""{"paymentModes":[$nb]}""")
        val bank = PaymentOption().apply {
            // The bank code is also put in `otherParams`, and the result's `bankcode` is checked
            // against it.
            paymentType = PaymentType.NB; bankName = "HDFC Bank"; bankCode = "HDFB"; otherParams = hashMapOf<String, Any?>("bankCode" to "HDFB")
        }
        // Loading a `BankDetails` state through the view model jumps straight to the details form
        // without clicking through lists.
        ViewModelProvider(checkout)[CheckoutViewModel::class.java].loadNextState(PaymentModel().apply {
            paymentOption = bank
            paymentFlowState = PaymentFlowState().apply { paymentState = PaymentState.BankDetails }
        })
        idle()
        assertTrue(screen() is NetBankingDetailsFragment)
        type(R.id.et_account_number, "12345678901")
        type(R.id.etIfsc, "HDFC0001234")
        type(R.id.et_account_holder_name, "Asha")
        val pay = checkout.findViewById<View>(R.id.btnPay)
        // Number, IFSC and holder name alone keep pay disabled until an account type is chosen.
        assertFalse(pay.isEnabled)
        checkout.findViewById<View>(R.id.et_account_type).performClick()
        idle()
        checkout.supportFragmentManager.findFragmentByTag("AccountType_Bottom_Sheet_Tag")!!
            .requireView().findViewById<RadioGroup>(R.id.rg_account_type).check(R.id.rb_savings)
        idle()
        assertTrue(pay.isEnabled)
        pay.performClick()
        idle()
        assertTrue(merchant.received.single().contains("\"bankcode\":\"HDFB\""))
    }

    @Test
    fun emptyOfferStripShowsDetailsBesideRemove() {
        open("""{"paymentModes":[$nb,{"type":"WALLET","name":"Wallets","options":[{"bankName":"PhonePe","bankCode":"PPE"}]}]}""")
        val strip = checkout.findViewById<View>(R.id.changeOfferOption)
        // An UNSPECIFIED height measures the strip at its natural height; the details text must
        // end at or before the remove button starts, so the two do not overlap.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        strip.layout(0, 0, 1080, strip.measuredHeight)
        assertTrue(checkout.findViewById<View>(R.id.tvOfferDetails).right <= checkout.findViewById<View>(R.id.tvRemoveOfferButton).left)
    }

    @Test
    fun leavingTheOptionsScreenAsksFirstAndCancelsOnlyWhenConfirmed() {
        open("""{"paymentModes":[$nb,{"type":"WALLET","name":"Wallets","options":[{"bankName":"PhonePe","bankCode":"PPE"}]}]}""")
        checkout.onBackPressed()
        idle()
        // Back on the options screen opens the confirmation sheet first; cancelling it reports
        // nothing.
        var sheet = checkout.supportFragmentManager.findFragmentByTag("checkoutSheet")!!
        sheet.requireView().findViewById<View>(R.id.btnCancel).performClick()
        idle()
        assertTrue(merchant.received.isEmpty())
        checkout.onBackPressed()
        idle()
        sheet = checkout.supportFragmentManager.findFragmentByTag("checkoutSheet")!!
        sheet.requireView().findViewById<View>(R.id.btnProceed).performClick()
        idle()
        // Only proceeding in the sheet cancels the checkout.
        assertEquals(listOf("cancel false"), merchant.received)
    }

    /**
     * Quick option groups become recommended tiles; the second is marked not eligible yet still
     * has a tile.
     */
    private val tiles = """{"paymentRelatedDetails":{"flags":{"isUpiVpaEnabled":true,"isNetBankingEnabled":true},
        "netBanks":[{"bankName":"HDFC Bank","bankCode":"HDFB"}],"bnplEntries":[{"bankName":"LazyPay","bankCode":"LAZYPAY","imageUrl":"https://img.invalid/"}]},
        "quickOptionGroups":[{"typeName":"UPI","displayName":"UPI ID","subText":"Any UPI app","paymentId":"UPI"},
        {"typeName":"BNPL","displayName":"Pay later","paymentId":"LAZYPAY","isEligible":false}]}"""

    @Test
    fun recommendedUpiTilePaysOnceTheIdIsVerified() {
        open(tiles, mapOf("enableREOptions" to true))
        // Row text joins display name and sub-text with a newline; a group without sub-text shows
        // its name alone.
        assertEquals(listOf("UPI ID\nAny UPI app", "Pay later"), rows(R.id.rvrecommendedoptions).map { it.text.toString() })
        click(R.id.rvrecommendedoptions, "UPI ID\nAny UPI app")
        val sheet = tileSheet()
        assertFalse(sheet.findViewById<View>(R.id.btnProceedToPay).isEnabled)
        type(R.id.etPhoneAndUPI, "asha@okbank", sheet)
        press(R.id.tvVerifyBtn, sheet)
        // After verify, the sheet shows the id it checked and hides its progress bar.
        assertEquals("asha@okbank", sheet.findViewById<TextView>(R.id.tvPhoneAndUPI).text.toString())
        assertFalse(sheet.findViewById<View>(R.id.pbPhoneAndUPI).isShown)
        press(R.id.btnProceedToPay, sheet)
        assertTrue(merchant.received.single().contains("\"mode\":\"UPI\""))
    }

    @Test
    fun recommendedPayLaterTilePaysOnceThePhoneIsChecked() {
        open(tiles, mapOf("enableREOptions" to true))
        click(R.id.rvrecommendedoptions, "Pay later")
        val sheet = tileSheet()
        assertFalse(sheet.findViewById<View>(R.id.btnProceedToPay).isEnabled)
        // Nothing is typed; the phone comes from the launch params.
        press(R.id.tvVerifyBtn, sheet)
        // The launch phone 9876543210 is shown split five and five as 98765-43210.
        assertEquals("98765-43210", sheet.findViewById<TextView>(R.id.tvPhoneAndUPI).text.toString())
        press(R.id.btnProceedToPay, sheet)
        assertTrue(merchant.received.single().contains("\"mode\":\"BNPL\""))
    }

    @Test
    fun validOfferInATileSheetShowsTheOfferAndNoErrorDialog() {
        // `replaceFirst` splices the config and offers in right after the opening brace of
        // `tiles`, keeping the rest of the object.
        open(tiles.replaceFirst("{", """{"config":{"isOfferEnabled":true},
            "offers":[{"offerKey":"BNPL50","offerType":"INSTANT","discount":50,"paymentTypes":["BNPL"]}],"""), mapOf("enableREOptions" to true))
        click(R.id.rvrecommendedoptions, "Pay later")
        // The offer is applied by delayed work, hence the one-second idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, tileSheet().findViewById<View>(R.id.tvOfferView).visibility)
        // No alert dialog was shown at all during the test.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun netBankingNoteIsShownOnceHoweverOftenItIsUpdated() {
        open("""{"paymentModes":[$nb]}""", mapOf("merchantName" to "Cyverex",
            "customNotes" to arrayListOf(hashMapOf("custom_note" to "Banks close at 11 pm", "custom_note_category" to listOf("NB")))))
        val viewModel = (screen() as NetBankingFragment).netBankingViewModel!!
        // A second update must not add a second note row.
        viewModel.updateCustomNote()
        viewModel.updateCustomNote()
        assertEquals(1, rows(R.id.nbRecyclerView).count { it.text.toString() == "Banks close at 11 pm" })
    }

    /**
     * A bare key and value without braces, so it can be spliced into larger objects; the
     * enforced-mode flag with net banking enabled lists Sodexo among the options.
     */
    private val sodexoMode = """"paymentRelatedDetails":{"flags":{"isEnforcedMode":true,"isNetBankingEnabled":true},"netBanks":[{"bankName":"HDFC Bank","bankCode":"HDFB"}]}"""

    @Test
    fun savedSodexoCardShowsItsBalanceAndPays() {
        open("""{$sodexoMode,"sodexoInfo":{"cardNumber":"6375XXXXXXXX0001","nameOnCard":"Asha","balance":"250.00"}}""")
        click(R.id.rv_other_options, "Sodexo")
        assertTrue(screen() is SavedCardsFragment)
        // The row text joins scheme, masked number and balance from `sodexoInfo`.
        click(R.id.rcvSavedCards, "SODEXO 6375XXXXXXXX0001 balance 250.00")
        // Proceeding is pressed in the confirmation sheet the row opened.
        press(R.id.btnProceed, checkout.supportFragmentManager.findFragmentByTag("checkoutSheet")!!.requireView())
        assertTrue(merchant.received.single().contains("\"mode\":\"SODEXO\""))
    }

    @Test
    fun closedLoopWalletShowsItsBalanceOnceAskedByItsUrn() {
        open("""{$sodexoMode,"walletInfo":{"walletName":"acme","balance":"300.00"}}""",
            extra = mapOf("additionalParam" to hashMapOf<String, Any?>("walletUrn" to "urn:acme:42")))
        // The expected row says Acme Wallet although the data gives the name in lowercase.
        assertEquals(listOf("Acme Wallet - balance 300.00"), rows(R.id.rv_quick_options).map { it.text.toString() })
    }

    @Test
    fun sodexoBalanceComesFromTheBalanceCheckForTheUsersCredentials() = PaymentServiceStandIn().use { service ->
        service.dataFile = File.createTempFile("service", ".json").apply { writeText("""{"balances":{
            "mkey:ravi":{"cardNumber":"6375XXXXXXXX0002","balance":"80.00"},
            "mkey:asha":{"cardNumber":"6375XXXXXXXX0001","nameOnCard":"Asha","balance":"120.00"}}}""") }
        // Set before `open`, so the balance check goes to this service.
        System.setProperty("payu.service.url", service.baseUrl)
        // `userCredential` selects the second balance entry, so 120.00 must show and 80.00 must
        // not.
        open("{$sodexoMode}", extra = mapOf("userCredential" to "mkey:asha"))
        // The balance arrives from the service asynchronously, so the test waits until the
        // quick-option row exists.
        waitUntil { rows(R.id.rv_quick_options).isNotEmpty() }
        assertEquals(listOf("Sodexo Card - SODEXO - balance 120.00"), rows(R.id.rv_quick_options).map { it.text.toString() })
    }
}
