/*
 * Sets up one test's lending environment: a started lending server holding one customer, its base
 * URL in a system property, the SDK's dependency injection and WorkManager, and the in-memory
 * keystore provider. configure builds the SDK for that customer, and stop removes the provider,
 * the property and the server.
 */
package `in`.pelravex.lending.hybrid

import android.app.Application
import `in`.pelravex.common.auth.SoftwareAndroidKeyStore
import `in`.pelravex.lending.hybrid.app.CoreApp
import `in`.pelravex.lending.hybrid.di.HybridDiHandler
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.initWorkManager
import standin.lendingserver.LendingServer
import org.robolectric.RuntimeEnvironment

/**
 * A lending server stand-in with one customer, and the SDK configured for that customer; the account
 * host stand-in, a keystore and WorkManager for the risk-manager user the permission screen creates.
 */
class LendingTestSupport {
    val app: Application = RuntimeEnvironment.getApplication()
    val server: LendingServer = LendingServer(API_KEY).start()

    init {
        server.addCustomer(CUSTOMER_ID, TOKEN, "Asha Rao", "9876543210", "asha@example.com", "ABCDE1234F")
        // Points code that reads LendingServer.BASE_URL_PROPERTY at this server's address.
        System.setProperty(LendingServer.BASE_URL_PROPERTY, server.baseUrl())
        CoreApp.initDi(app)
        initWorkManager(appContext())
        SoftwareAndroidKeyStore.install()
        HybridDiHandler.INSTANCE.destroyHybridComponent()
    }

    /**
     * These values are the ones the journey tests expect back from the server and from the
     * preferences.
     */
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
        SoftwareAndroidKeyStore.uninstall()
        System.clearProperty(LendingServer.BASE_URL_PROPERTY)
        server.stop()
    }

    companion object {
        const val API_KEY = "key-1"
        const val CUSTOMER_ID = "C-1001"
        const val TOKEN = "tok-1001"
    }
}
