/*
 * Walks the lending journey once, end to end, against the local lending server, printing what each
 * stage produced instead of asserting. The steps follow the screen order. It waits for the
 * permission screen to enable Proceed, grants permissions and a last known GPS location, and
 * clicks through to the session screen. It then hands the location to the session view model,
 * waits for the web view to load the session URL, fires the page's completion callback and reads
 * the result the activity finishes with.
 */
package `in`.pelravex.lending.hybrid

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import `in`.pelravex.mobileriskmanager.waitUntil
import `in`.pelravex.lending.hybrid.models.PelraVexJourneyResult
import `in`.pelravex.lending.hybrid.ui.screens.PelraVexHybridActivity
import `in`.pelravex.lending.hybrid.ui.screens.session.PelravexSessionFragment
import `in`.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel
import `in`.pelravex.lending.hybrid.ui.screens.session.webhelper.SessionWebCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Opens the lending journey as a host app does and walks it against the loopback lending server:
 * mvn -B test -Dtest=LendingExample
 */
@RunWith(RobolectricTestRunner::class)
class LendingExample {

    @Test
    fun run() {
        val support = LendingTestSupport()
        println("lending server at ${support.server.baseUrl()}")
        val lending = support.configure()
        // The activity is opened with the intent that the configured PelraVexLending hands out, as
        // a host app would do.
        val activity = Robolectric.buildActivity(PelraVexHybridActivity::class.java,
            lending.getLendingIntent(support.app)).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        val proceed = activity.findViewById<Button>(R.id.proceedButton)
        // The button is polled rather than clicked at once, because the screen enables it only
        // after its own loading.
        waitUntil { proceed.isEnabled }
        val rows = activity.findViewById<RecyclerView>(R.id.permissionRecyclerView).adapter?.itemCount
        println("permission screen: $rows permissions explained, '${proceed.text}' enabled")

        // Permissions and the GPS location are set now, before the click, since the consent the
        // click records carries the location.
        shadowOf(support.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 12.9716; longitude = 77.5946 }
        val locationManager = shadowOf(support.app.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        proceed.performClick()
        waitUntil { navHost.navController.currentDestination?.id == R.id.sessionFragment }
        val customer = support.server.customer(LendingTestSupport.CUSTOMER_ID)
        println("consent recorded by the server: ${customer.consents.single()}")

        // Idling the main looper lets the navigation finish, so the session fragment is the
        // primary navigation fragment when it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val session = navHost.childFragmentManager.primaryNavigationFragment as PelravexSessionFragment
        // On a device LocationHelper hands the first fused fix to the view model; here the test does.
        ViewModelProvider(session)[PelraVexSessionViewModel::class.java].requestSessionUrl(location)
        waitUntil { shadowOf(session.sessionWebView).lastLoadedUrl != null }
        println("session page loaded: ${shadowOf(session.sessionWebView).lastLoadedUrl}")

        val page = shadowOf(session.sessionWebView).getJavascriptInterface("PelravexWebViewInterface")
                as SessionWebCallback
        // APPLICATION_COMPLETED makes the activity finish with a result, which the wait below
        // looks for.
        page.pelraVexCallback("APPLICATION_COMPLETED", "")
        waitUntil { activity.isFinishing }
        val result = shadowOf(activity).resultIntent.getParcelableExtra<PelraVexJourneyResult>("pelravex_result")
        println("journey result ${shadowOf(activity).resultCode}: $result")
        support.stop()
    }
}
