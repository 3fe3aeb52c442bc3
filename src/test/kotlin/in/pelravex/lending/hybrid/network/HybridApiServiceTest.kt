/*
 * Runs the service against local HTTP servers and checks the DataResult that getResult builds from
 * each reply. Each test calls support.configure() first, and tearDown stops the support. Tests
 * that need an odd reply start their own loopback HttpServer and set
 * LendingServer.BASE_URL_PROPERTY to its port. service() is called inside each request lambda, so
 * the service for every request is built after that property is set. Every request goes through
 * result, which runs the blocking call off the test thread and returns the finished value.
 */
package `in`.pelravex.lending.hybrid.network

import com.sun.net.httpserver.HttpServer
import `in`.pelravex.lending.hybrid.LendingTestSupport
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.app.CoreApp
import `in`.pelravex.lending.hybrid.di.HybridModule
import `in`.pelravex.lending.hybrid.models.BaseResponse
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.utils.getResult
import retrofit2.Call
import `in`.pelravex.mobileriskmanager.waitUntil
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.lendingserver.LendingServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** HybridApiService as NetworkModule builds it (token headers, retry, base URL from the environment). */
@RunWith(RobolectricTestRunner::class)
class HybridApiServiceTest {

    private val support = LendingTestSupport()

    @After
    fun tearDown() = support.stop()

    /**
     * Asks the core component for its Retrofit on every call and builds a new service from it
     * through HybridModule.
     */
    private fun service(): HybridApiService = HybridModule().getOnBoardingService(CoreApp.coreComponent.retrofit())

    @OptIn(DelicateCoroutinesApi::class)
    private fun <T : Any> result(call: () -> Call<BaseResponse<T>>): DataResult<T> {
        // Both the network call and its conversion by getResult run on the IO dispatcher, not on
        // the test thread.
        val pending = GlobalScope.async(Dispatchers.IO) { call().getResult() }
        // Completion is polled first, so the runBlocking below only collects a finished value, or
        // rethrows the job's exception, and never waits itself.
        waitUntil { pending.isCompleted }
        return runBlocking { pending.await() }
    }

    @Test
    fun theAnswerComesBackParsedIntoADataResult() {
        support.configure()

        val result = result { service().getConfig() }

        // The cast also checks the outcome: if a Failure comes back, the test ends with a
        // ClassCastException.
        assertEquals("sync", (result as DataResult.Success).data.deviceConnect)
    }

    @Test
    fun anExpiredTokenFailsWithTheServersMessage() {
        support.configure()
        // The expired token is stored before the request is made, and the test expects the
        // server's rejection text to become the Failure's message.
        LendingCorePref(support.app).setUserToken("expired")

        val result = result { service().getUserDetails() }

        assertEquals("Session expired, please login again", (result as DataResult.Failure).error.message)
    }

    @Test
    fun anEmptyReplyEndsTheCallAsAFailure() {
        support.configure()
        // Port 0 lets the system choose a free loopback port, which is then read back from
        // empty.address.
        val empty = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A length of -1 sends only the headers, so the 204 arrives with no body at all.
        empty.createContext("/") { exchange -> exchange.sendResponseHeaders(204, -1); exchange.close() }
        empty.start()
        System.setProperty(LendingServer.BASE_URL_PROPERTY, "http://127.0.0.1:${empty.address.port}")
        try {
            assertEquals("HTTP 204 No Content", (result { service().getConfig() } as DataResult.Failure).error.message)
        } finally {
            empty.stop(0)
        }
    }

    @Test
    fun aFailingCallIsTriedThreeTimesAtMost() {
        support.configure()
        val calls = AtomicInteger()
        val flaky = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        flaky.createContext("/") { exchange ->
            val ok = calls.incrementAndGet() == 3
            val body = (if (ok) """{"status":true,"error":"","data":{"deviceConnect":"async"}}""" else """{"status":false,"error":"busy"}""").toByteArray()
            exchange.sendResponseHeaders(if (ok) 200 else 503, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        flaky.start()
        System.setProperty(LendingServer.BASE_URL_PROPERTY, "http://127.0.0.1:${flaky.address.port}")
        try {
            assertEquals("async", (result { service().getConfig() } as DataResult.Success).data.deviceConnect)
            // Two 503 replies and then a 200 leave the counter at 3, so exactly three attempts
            // were made.
            assertEquals(3, calls.get())

            // Setting the counter to -10 keeps it away from 3: the next requests see -9, -8 and
            // -7, and all of them fail.
            calls.set(-10)
            assertEquals("busy", (result { service().getConfig() } as DataResult.Failure).error.message)
            // A final value of -7 means three attempts were made and no fourth, even though every
            // attempt failed; the Failure carries the error text from the last body.
            assertEquals(-7, calls.get())
        } finally {
            // stop(0) closes the server without a grace period, and the finally block runs it even
            // when an assertion fails.
            flaky.stop(0)
        }
    }
}
