/*
 * Drives a UPI intent payment under Robolectric against a PaymentServiceStandIn and a host
 * activity that implements PaymentResponseListener. setUp points the shared UpiSessionHolder
 * singleton at the service's _payment URL and at a UpiResults collector, so every test starts from
 * the same session state, and tearDown stops and discards the UpiVerificationHandler singleton.
 * initiate creates a UpiPaymentHandler and waits for the activity's response. Tests then either
 * launch an installed UPI app and report a status, or run socket verification through verify.
 * waitFor couples real sleeping with advancing the main looper, because results arrive from other
 * threads and from posted tasks.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.payu.paymentservice.PaymentServiceStandIn
import com.payu.socketverification.interfaces.PayUSocketEventListener
import com.payu.upisdk.PaymentOption
import com.payu.upisdk.bean.UpiConfig
import com.payu.upisdk.callbacks.PayUUPICallback
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/** UPI intent payment through UpiPaymentHandler, and its verification by socket and polling. */
@RunWith(RobolectricTestRunner::class)
class UpiPaymentTest {

    /**
     * Records the last response handed over by the payment handler, and tests treat a non-null
     * value as the sign that initiation finished.
     */
    class HostActivity : Activity(), PaymentResponseListener {
        var response: UpiPaymentResponse? = null
        override fun onResponse(response: UpiPaymentResponse?) {
            this.response = response
        }
    }

    private class UpiResults : PayUUPICallback {
        var success: String? = null
        var failure: String? = null
        override fun onUpiErrorReceived(code: Int, errormsg: String?) {}
        override fun isPaymentOptionAvailable(isAvailable: Boolean, paymentOption: PaymentOption?) {}
        override fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?) { success = payuResponse }
        /**
         * A null payload is stored as an empty string, so waiting on failure != null still ends.
         */
        override fun onPaymentFailure(payuResponse: String?, merchantResponse: String?) { failure = payuResponse ?: "" }
        override fun onCommandResponse(response: String?, command: String?) {}
    }

    private class SocketResults : PayUSocketEventListener {
        var status: String? = null
        var error: Int? = null
        override fun getSocketResult(merchantResponse: String?, payuResponse: String?, status: String, isError: Boolean) {
            this.status = status
        }
        /**
         * Errors and statuses are kept in separate fields so a test can tell an error callback
         * from a reported result.
         */
        override fun errorReceived(errorCode: Int, errorMessage: String?) { error = errorCode }
        override fun transactionCancelled() {}
    }

    private lateinit var server: PaymentServiceStandIn
    private lateinit var activity: HostActivity
    private val results = UpiResults()

    @Before
    fun setUp() {
        server = PaymentServiceStandIn()
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        UpiSessionHolder.SINGLETON.upiConfig = UpiConfig().apply { postUrl = "${server.baseUrl}/_payment" }
        UpiSessionHolder.SINGLETON.upiCallback = results
        UpiSessionHolder.SINGLETON.returnUrl = null
    }

    @After
    fun tearDown() {
        UpiVerificationHandler.getInstance().stopVerification()
        // Clearing INSTANCE makes the next getInstance() build a fresh handler, so no verification
        // state carries into the next test.
        UpiVerificationHandler.INSTANCE = null
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Gives up after 10 seconds of wall time without failing, and the assertion that follows
        // then reports the problem.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // The short real sleep lets background threads progress, and idleFor advances the
            // paused main looper by 200 ms so that delayed main-thread tasks also run.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    private fun installUpiApp(pkg: String) {
        val component = ComponentName(pkg, "$pkg.PayActivity")
        val pm = shadowOf(activity.packageManager)
        pm.addActivityIfNotPresent(component)
        // Registering a VIEW filter for the upi scheme is what lets intent resolution find this
        // package; without it nothing is launched, which the second test relies on.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
    }

    private fun initiate(txnId: String): UpiPaymentHandler {
        val handler = UpiPaymentHandler(activity, "key=merchant1&txnid=$txnId&amount=250.00&pg=UPI&bankcode=INTENT")
        handler.initiatePayment()
        waitFor { activity.response != null }
        return handler
    }

    @Test
    fun intentPaymentOpensUpiAppAndReportsTheVerifiedResult() {
        installUpiApp("in.example.upi")
        val handler = initiate("T100")
        assertEquals("merchant1@upi", activity.response!!.merchantVpa)

        handler.launchPackageIntent("in.example.upi")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(101, started.requestCode)
        assertEquals("in.example.upi", started.intent.`package`)
        val uri = started.intent.data!!
        assertEquals("upi", uri.scheme)
        assertEquals("merchant1@upi", uri.getQueryParameter("pa"))
        assertEquals("250.00", uri.getQueryParameter("am"))

        // Set before sendTransactionStatus so the service already reports success when the status
        // is checked against it.
        server.setResult("T100", "success")
        handler.sendTransactionStatus("success", "")
        waitFor { results.success != null }
        assertTrue(results.success!!.contains("\"status\":\"success\""))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAnInstalledUpiAppNothingIsLaunchedAndThePaymentStaysUnpaid() {
        val handler = initiate("T101")
        handler.launchPackageIntent("in.example.upi")
        assertNull(shadowOf(activity).nextStartedActivity)
        // No app was started, so no timeout timer was armed either.
        assertNull(handler.timeoutTimer)

        // The test expects a cancel status to end in the failure callback with a failure payload
        // and no success.
        handler.sendTransactionStatus("cancel", "no app")
        waitFor { results.failure != null }
        assertTrue(results.failure!!.contains("\"status\":\"failure\""))
        assertNull(results.success)
    }

    private fun verify(txnId: String, finishBaseUrl: String = server.baseUrl): SocketResults {
        initiate(txnId)
        val config = VerifyConfig().apply {
            payuId = server.payuIdOf(txnId)
            baseUrl = finishBaseUrl
            // Small timeout and interval values keep the pending case inside waitFor's 10-second
            // limit.
            verificationTimeout = 1
            verificationInterval = 1
            pollingInterval = 1
            finishDelay = 4
        }
        val socketResults = SocketResults()
        UpiVerificationHandler.getInstance().startVerification(activity, server.socketUrl, config, socketResults)
        return socketResults
    }

    @Test
    fun verificationOverTheSocketReachesThePaidState() {
        val socketResults = verify("T102")
        // The result changes only after verification has started, so it has to be picked up by a
        // later socket event or poll.
        server.setResult("T102", "success")
        waitFor { socketResults.status != null }
        assertEquals("success", socketResults.status)
    }

    @Test
    fun verificationThatStaysPendingTimesOutAsUnpaid() {
        // No result is set, so the transaction stays pending until verification times out.
        val socketResults = verify("T103")
        waitFor { socketResults.status != null }
        assertEquals("failure", socketResults.status)
        assertNotNull(server.payuIdOf("T103"))
    }

    @Test
    fun finishReplyThatIsNotJsonIsReportedAsAnError() {
        // Port 0 takes a free loopback port; this server answers only the finish request, whose
        // base URL verify receives.
        val gateway = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        gateway.createContext("/upi/finish") { ex ->
            val page = "<html>502 Bad Gateway</html>".toByteArray()
            // Answers with a 502 and an HTML body, which the test expects to be reported as error
            // 1003 rather than as a status.
            ex.sendResponseHeaders(502, page.size.toLong())
            ex.responseBody.use { it.write(page) }
        }
        gateway.start()
        try {
            val socketResults = verify("T104", "http://${InetAddress.getLoopbackAddress().hostAddress}:${gateway.address.port}")
            // Waiting for either field lets a wrong outcome fail at once instead of after the full
            // wait.
            waitFor { socketResults.error != null || socketResults.status != null }
            assertEquals(1003, socketResults.error)
            assertNull(socketResults.status)
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            gateway.stop(0)
        }
    }
}
