/*
 * Drives PelraVexHybridActivity through its screens against the local lending server, checking
 * both what the server received and what the activity finished with. Each test gets a fresh
 * LendingTestSupport. openJourney grants permissions, sets a last known GPS location and opens the
 * activity from the configured lending intent, and tearDown stops the server. passPermissionScreen
 * and startSession move the journey forward in order. Page events are fired straight at the web
 * view's JavaScript interface or at its shadow's listeners, after which journeyResult waits for
 * the activity to finish and reads the parcelable result.
 */
package `in`.pelravex.lending.hybrid

import android.Manifest
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import `in`.pelravex.mobileriskmanager.waitUntil
import `in`.pelravex.lending.hybrid.models.PelraVexJourneyResult
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.ui.screens.PelraVexHybridActivity
import `in`.pelravex.lending.hybrid.ui.screens.session.PelravexSessionFragment
import `in`.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel
import `in`.pelravex.lending.hybrid.ui.screens.session.webhelper.SessionWebCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LendingJourneyTest {
    /**
     * Created with each test instance, so every test starts its own server and customer; stop in
     * tearDown also removes the keystore provider and the system property.
     */
    private val support = LendingTestSupport()
    private lateinit var activity: PelraVexHybridActivity

    /**
     * Latitude 12.9716 is the value the consent and session request checks expect back. The same
     * Location object is handed to the view model, so those comparisons can be exact.
     */
    private val location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 12.9716; longitude = 77.5946; altitude = 920.0; accuracy = 8f
    }

    @Before
    fun openJourney() {
        shadowOf(support.app).grantPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS
        )
        val locationManager = shadowOf(support.app.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Set before the activity starts, so the location is already available when the permission
        // screen records consent.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val intent = support.configure().getLendingIntent(support.app)
        activity = Robolectric.buildActivity(PelraVexHybridActivity::class.java, intent).setup().get()
    }

    @After
    fun tearDown() = support.stop()

    /**
     * A getter, so each use looks the fragment up again on the current activity.
     */
    private val navHost get() =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** Permission screen: config, user, modules, then consent with location and on to the session. */
    private fun passPermissionScreen() {
        val proceed = activity.findViewById<Button>(R.id.proceedButton)
        waitUntil { proceed.isEnabled }
        proceed.performClick()
        waitUntil { navHost.navController.currentDestination?.id == R.id.sessionFragment }
    }

    /** Session screen: the location goes to the view model as LocationHelper hands it on. */
    private fun startSession(): PelravexSessionFragment {
        passPermissionScreen()
        // Idling lets the navigation settle before the primary navigation fragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        val session = navHost.childFragmentManager.primaryNavigationFragment as PelravexSessionFragment
        // Nothing in the test runs the location lookup, so the location is handed to the view
        // model here. The wait below ends once the web view has been told to load a URL.
        ViewModelProvider(session)[PelraVexSessionViewModel::class.java].requestSessionUrl(location)
        waitUntil { shadowOf(session.sessionWebView).lastLoadedUrl != null }
        return session
    }

    private fun journeyResult(): PelraVexJourneyResult {
        waitUntil { activity.isFinishing }
        // A result intent without pelravex_result fails the test at the !! below.
        assertEquals(100, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getParcelableExtra("pelravex_result")!!
    }

    @Test
    fun permissionScreenRecordsConsentAndOpensTheSession() {
        passPermissionScreen()

        val customer = support.server.customer(LendingTestSupport.CUSTOMER_ID)
        val consent = customer.consents.single()
        assertTrue(consent.get("consentText").asString.startsWith("By proceeding"))
        assertEquals("12.9716", consent.get("lat").asString)
        // Device connect is switched on as part of passing the permission screen.
        assertTrue(LendingCorePref(support.app).isDeviceConnectEnabled)
        // The toolbar is hidden on the permission screen, as PelraVexLendingTest checks, so the
        // looper is idled first. The title comes from the ToolbarConfig set in
        // LendingTestSupport.configure.
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(View.VISIBLE, toolbar.visibility)
        assertEquals("My loan", activity.supportActionBar?.title)
    }

    @Test
    fun sessionScreenLoadsTheClientSessionUrl() {
        val session = startSession()

        val request = support.server.customer(LendingTestSupport.CUSTOMER_ID).lastSessionRequest
        assertEquals(LendingTestSupport.CUSTOMER_ID, request.get("customerID").asString)
        // withdrawAmount carries the credit line amount of 25000 set in configure.
        assertEquals(25000f, request.get("withdrawAmount").asFloat)
        assertEquals(12.9716, request.getAsJsonObject("location").get("latitude").asDouble, 0.0)
        val url = shadowOf(session.sessionWebView).lastLoadedUrl
        assertTrue(url.startsWith(support.server.baseUrl() + "/session/"))
        // The FAQ menu item reuses the session web view and loads the FAQ page into it.
        shadowOf(activity).clickMenuItem(R.id.menuFaq)
        assertTrue(shadowOf(session.sessionWebView).lastLoadedUrl.startsWith(support.server.baseUrl() + "/faq"))
    }

    /** Opens the session page, then [url] with the cookie that it set, as the web view does. */
    private fun fetchInSession(sessionUrl: String, url: String): String {
        // HttpURLConnection does not keep cookies between requests on its own, so the session
        // page's cookie is copied into the second request by hand.
        val cookie = (URL(sessionUrl).openConnection() as HttpURLConnection).getHeaderField("Set-Cookie")
        val page = URL(url).openConnection() as HttpURLConnection
        page.setRequestProperty("Cookie", cookie)
        return page.inputStream.bufferedReader().readText()
    }

    @Test
    fun profileOpensItsPageAndUpReturnsToTheSession() {
        val session = startSession()
        val sessionUrl = shadowOf(session.sessionWebView).lastLoadedUrl

        shadowOf(activity).clickMenuItem(R.id.menuProfile)
        val profileUrl = shadowOf(session.sessionWebView).lastLoadedUrl
        assertTrue(profileUrl.startsWith(support.server.baseUrl() + "/profile"))
        // The profile page is fetched over HTTP with the session cookie, since the shadow web view
        // records URLs and loads nothing.
        assertTrue(fetchInSession(sessionUrl, profileUrl).contains("Asha Rao, 9876543210"))

        shadowOf(activity).clickMenuItem(android.R.id.home)
        // Up returns the web view to the session URL without leaving the session fragment; back
        // then ends the journey with MW500.
        assertEquals(sessionUrl, shadowOf(session.sessionWebView).lastLoadedUrl)
        assertEquals(R.id.sessionFragment, navHost.navController.currentDestination?.id)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("MW500", journeyResult().resultCode)
    }

    @Test
    fun pageCallbacksEndTheJourneyWithTheirResult() {
        val session = startSession()
        val bridge = shadowOf(session.sessionWebView).getJavascriptInterface("PelravexWebViewInterface")
                as SessionWebCallback

        // The second argument carries the transaction id in the payment test. Here it is empty,
        // and the result message is Exit.
        bridge.pelraVexCallback("APPLICATION_COMPLETED", "")

        val result = journeyResult()
        assertEquals("MW200", result.resultCode)
        assertEquals("Exit", result.message)
    }

    @Test
    fun paymentSuccessEndsTheJourneyWithTheTransactionId() {
        val session = startSession()
        val bridge = shadowOf(session.sessionWebView).getJavascriptInterface("PelravexWebViewInterface")
                as SessionWebCallback

        bridge.pelraVexCallback("PAYMENT_SUCCESSFULL", "TXN-9")

        val result = journeyResult()
        assertEquals("CL200", result.resultCode)
        assertEquals("TXN-9", result.message)
    }

    @Test
    fun refusedSessionIsShownAndEndsTheJourney() {
        passPermissionScreen()
        // Clearing the customer's consent after the permission screen makes the server refuse the
        // session request. startSession is not used here, because no URL will ever load.
        support.server.customer(LendingTestSupport.CUSTOMER_ID).consents.clear()
        val session = navHost.childFragmentManager.primaryNavigationFragment as PelravexSessionFragment

        ViewModelProvider(session)[PelraVexSessionViewModel::class.java].requestSessionUrl(location)

        assertEquals("MW500", journeyResult().resultCode)
        assertEquals("Consent has not been recorded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun locationRequestWithGpsOffAsksToTurnItOn() {
        val session = startSession()
        // GPS is turned off only after the session has loaded, so it affects just the location
        // request below.
        shadowOf(support.app.getSystemService(LocationManager::class.java))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val bridge = shadowOf(session.sessionWebView).getJavascriptInterface("PelravexWebViewInterface")
                as SessionWebCallback

        bridge.pelraVexCallback("ESIGN_LOCATION_PERMISSION", "")

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Declining to turn GPS on ends the journey with MW500.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("MW500", journeyResult().resultCode)
    }

    @Test
    fun pageDownloadsAPdfIntoDownloads() {
        val session = startSession()
        shadowOf(support.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // as on a device, Download/ lies inside the external storage root
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
        val webView = session.sessionWebView!!
        // For a blob URL, the download listener loads JavaScript that names getBase64FromBlobData.
        // Nothing runs that script here, so the test calls the bridge method itself with a data
        // URL.
        shadowOf(webView).downloadListener.onDownloadStart("blob:https://x/1", "", "", "application/pdf", 4)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("getBase64FromBlobData"))

        val bridge = shadowOf(webView).getJavascriptInterface("PelravexWebViewInterface") as SessionWebCallback
        bridge.getBase64FromBlobData("data:application/pdf;base64,JVBERi0xLjQK")

        waitUntil { ShadowToast.getTextOfLatestToast() == "Transaction Report downloaded" }
        val file = ViewModelProvider(session)[PelraVexSessionViewModel::class.java].filePath!!
        // The base64 payload decodes to these nine bytes, which the view model wrote to the file
        // it keeps in filePath.
        assertEquals("%PDF-1.4\n", file.readText())
    }

    @Test
    fun popUpWindowsOpenInADialog() {
        val session = startSession()
        val webView = session.sessionWebView!!
        val transport = webView.WebViewTransport()
        // onCreateWindow expects a Message whose obj is a WebViewTransport; the new window's web
        // view is handed back through it.
        val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }

        // The second and third arguments are isDialog false and isUserGesture true; a return of
        // true means the window was created.
        assertTrue(shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true, message))

        assertNotNull(transport.webView)
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)
    }

    @Test
    fun backWithoutPageHistoryExitsAsUserExit() {
        startSession()

        // With no page history, back cannot step back inside the web view, so it ends the journey.
        activity.onBackPressedDispatcher.onBackPressed()

        val result = journeyResult()
        assertEquals("MW500", result.resultCode)
        assertEquals("User exit", result.message)
    }
}
