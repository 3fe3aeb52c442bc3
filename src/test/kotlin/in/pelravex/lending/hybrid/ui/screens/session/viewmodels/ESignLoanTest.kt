/*
 * Runs the session and permission view models against the test lending server and reads the
 * LiveData each one returns. LendingTestSupport is configured while the test object is built, so
 * every test starts with a configured server, and the prefs are tied to that app; tearDown stops
 * the support. await blocks until the LiveData has emitted, and errorText builds on await by also
 * requiring a Failure.
 */
package `in`.pelravex.lending.hybrid.ui.screens.session.viewmodels

import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.LiveData
import `in`.pelravex.lending.hybrid.LendingTestSupport
import `in`.pelravex.mobileriskmanager.waitUntil
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.models.Message
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.ui.screens.permissions.viewmodels.PermissionViewModel
import standin.lendingserver.LendingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ESignLoanTest {
    private val support = LendingTestSupport().apply { configure() }
    private val pref = LendingCorePref(support.app)
    private val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.076; longitude = 72.8777 }

    @After
    fun tearDown() = support.stop()

    /**
     * observeForever needs no lifecycle owner. The value that waitUntil finds set is the one
     * returned.
     */
    private fun <T> LiveData<DataResult<T>>.await(): DataResult<T> {
        var result: DataResult<T>? = null
        observeForever { result = it }
        waitUntil { result != null }
        return result!!
    }

    /**
     * The unchecked cast lets await work for any payload type; a Success makes the Failure cast
     * throw and fails the test.
     */
    private fun LiveData<out DataResult<*>>.errorText() =
        ((this as LiveData<DataResult<Any>>).await() as DataResult.Failure).error.message

    @Test
    fun eSignSignsTheActiveLoanWithTheLocation() {
        val loanId = support.server.openLoan(LendingTestSupport.CUSTOMER_ID, 25000)
        // The test expects eSignedLoan to act on the loan id stored here as the active loan.
        pref.activeLoanId = loanId

        val result = PelraVexSessionViewModel().eSignedLoan(location).await()

        assertEquals(DataResult.Success(Message("Loan signed")), result)
        val loan = support.server.customer(LendingTestSupport.CUSTOMER_ID).loans[loanId]!!
        // The server's stored record of the loan must hold the latitude that was passed in.
        assertEquals("19.076", loan.getAsJsonObject("signLocation").get("lat").asString)
    }

    @Test
    fun serverRefusalsReachTheCallerAsFailures() {
        // No active loan is stored in this test, so the server refuses the signing with its own
        // message.
        assertEquals("Loan application not found", PelraVexSessionViewModel().eSignedLoan(location).errorText())

        // After this line getConfig reaches the server under a /retired/ base path, and the caller
        // sees the generic message rather than a message from the server.
        System.setProperty(LendingServer.BASE_URL_PROPERTY, support.server.baseUrl() + "/retired/")
        assertEquals("Something went wrong please try again later.", PermissionViewModel().getConfig().errorText())
    }
}
