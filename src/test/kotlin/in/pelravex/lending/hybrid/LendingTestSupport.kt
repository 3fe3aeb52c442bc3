package `in`.pelravex.lending.hybrid

import android.app.Application
import android.os.Looper
import `in`.pelravex.lending.hybrid.app.CoreApp
import `in`.pelravex.lending.hybrid.di.HybridDiHandler
import standin.lendingserver.LendingServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A lending server stand-in with one customer, and the SDK configured for that customer. */
class LendingTestSupport {
    val app: Application = RuntimeEnvironment.getApplication()
    val server: LendingServer = LendingServer(API_KEY).start()

    init {
        server.addCustomer(CUSTOMER_ID, TOKEN, "Asha Rao", "9876543210", "asha@example.com", "ABCDE1234F")
        System.setProperty(LendingServer.BASE_URL_PROPERTY, server.baseUrl())
        CoreApp.initDi(app)
        HybridDiHandler.INSTANCE.destroyHybridComponent()
    }

    fun configure(): PelraVexLending = PelraVexLending.Builder(app)
        .setCustomerId(CUSTOMER_ID)
        .setUserToken(TOKEN)
        .setPelraVexApiKey(API_KEY)
        .setLendingEnvironment("UAT")
        .setCreditLineAmount(25000f)
        .setToolBarConfig(ToolbarConfig("My loan"))
        .showToolbar(true)
        .build()

    fun stop() {
        System.clearProperty(LendingServer.BASE_URL_PROPERTY)
        server.stop()
    }

    companion object {
        const val API_KEY = "key-1"
        const val CUSTOMER_ID = "C-1001"
        const val TOKEN = "tok-1001"

        /** Runs the main looper until the condition holds (network answers arrive on it). */
        fun waitUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(10)
            }
            assertTrue("timed out", condition())
        }
    }
}
