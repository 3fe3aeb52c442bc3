/*
 * Checks PelraVexLending.Builder: what build writes into LendingCorePref, the order of its
 * empty-field checks, and that changing the customer or the API key clears stored loan data. It
 * also checks that the intent the built object hands out opens PelraVexHybridActivity on the
 * permission screen. Each test gets a new LendingTestSupport with its own server, stopped in
 * tearDown.
 */
package `in`.pelravex.lending.hybrid

import android.view.View
import androidx.appcompat.widget.Toolbar
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.ui.screens.PelraVexHybridActivity
import `in`.pelravex.lending.hybrid.ui.screens.permissions.list.PelraVexPermissionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PelraVexLendingTest {
    private val support = LendingTestSupport()
    /**
     * Reads the same preferences that build writes, so the assertions see the values build just
     * stored.
     */
    private val pref = LendingCorePref(support.app)

    @After
    fun tearDown() = support.stop()

    @Test
    fun buildStoresTheConfiguration() {
        support.configure()

        assertEquals(LendingTestSupport.CUSTOMER_ID, pref.lendingCustomerId)
        assertEquals(LendingTestSupport.TOKEN, pref.userToken)
        assertEquals(LendingTestSupport.API_KEY, pref.apiKey)
        assertEquals("UAT", pref.environment)
        assertEquals(25000f, pref.creditLineAmount)
        assertEquals("My loan", pref.toolbarTitle)
        assertTrue(pref.showToolbar)
        assertEquals(396, pref.sdkLastVersion)
    }

    @Test
    fun buildChecksApiKeyThenCustomerThenToken() {
        fun failure(builder: PelraVexLending.Builder) =
            runCatching { builder.build() }.exceptionOrNull()?.message
        // Each builder below fills in one more field than the last, so each failure shows the next
        // check in order: API key, then customer ID, then token.
        val empty = PelraVexLending.Builder(support.app)
        assertEquals("Api Key cannot be empty", failure(empty))
        assertEquals("Customer ID cannot be empty", failure(empty.copy().setPelraVexApiKey("k")))
        assertEquals("User token cannot be empty",
            failure(PelraVexLending.Builder(support.app).setPelraVexApiKey("k").setCustomerId("c")))
    }

    @Test
    fun oldDataIsWipedWhenCustomerOrApiKeyChanges() {
        support.configure()
        pref.activeLoanId = "LA-1"
        // Only the customer changes here and the API key stays the same, yet the stored loan id is
        // still cleared.
        PelraVexLending.Builder(support.app).setPelraVexApiKey(LendingTestSupport.API_KEY)
            .setCustomerId("C-2").setUserToken("t").build()
        assertNull(pref.activeLoanId)

        pref.activeLoanId = "LA-1"
        // Here the API key changes as well.
        PelraVexLending.Builder(support.app).setPelraVexApiKey("other-key")
            .setCustomerId("C-3").setUserToken("t").build()
        assertNull(pref.activeLoanId)
    }

    @Test
    fun lendingIntentOpensTheJourneyOnThePermissionScreen() {
        val intent = support.configure().getLendingIntent(support.app)
        // Resolving through the package manager shows that the intent targets the activity
        // declared in the manifest.
        val resolved = support.app.packageManager.resolveActivity(intent, 0)
        assertEquals(PelraVexHybridActivity::class.java.name, resolved?.activityInfo?.name)

        val activity = Robolectric.buildActivity(PelraVexHybridActivity::class.java, intent).setup().get()

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is PelraVexPermissionFragment)
        // The toolbar stays hidden on the permission screen even though configure asks for it to
        // be shown.
        assertEquals(View.GONE, activity.findViewById<Toolbar>(R.id.toolbar).visibility)
    }
}
