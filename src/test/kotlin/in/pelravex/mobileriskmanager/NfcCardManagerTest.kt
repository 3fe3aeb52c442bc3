/*
 * Tests NfcCardManager's download of the smart-card list. The system property points it at a
 * PaymentServiceStandIn, and the fixture file holds one ATR line with its issuer. Loading runs
 * asynchronously and fills the shared CardRepository2.issuersByAtr map, caches the file, and
 * decides whether NFC reading is offered. The map is cleared before each load, and the tests wait
 * on it.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import com.payu.paymentservice.PaymentServiceStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The smart-card (ATR → issuer) list is downloaded, cached and parsed before NFC reading is offered. */
@RunWith(RobolectricTestRunner::class)
class NfcCardManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: PaymentServiceStandIn
    /**
     * This is a getter, so the file is looked up again on each use and its exists() reflects the
     * current state.
     */
    private val cached get() = File(context.filesDir, "smartcard_list.txt")

    @Before
    fun setUp() {
        server = PaymentServiceStandIn()
        System.setProperty("payu.smartcard.list.url", "${server.baseUrl}/sdkAssets/smartcard_list.txt")
        // The device must report the NFC feature, or isNfcReady cannot be true whatever list is
        // loaded.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        server.smartCardList = File.createTempFile("smartcards", ".txt").apply {
            // The fixture has a "#" comment line, an ATR line with spaced hex bytes, the issuer on
            // a tab-indented line, and a trailing URL line.
            writeText("# ATR list\n3B 8F 80 01 80 4F 0C 90 00\n\tTest Bank RuPay Card\nhttp://example.invalid\n")
        }
    }

    @After
    fun tearDown() {
        System.clearProperty("payu.smartcard.list.url")
        server.close()
    }

    @Test
    fun downloadedListIsCachedAndMapsAtrToIssuer() {
        // issuersByAtr is a static map shared across tests, so it is cleared first. Otherwise an
        // earlier load would satisfy the wait at once.
        CardRepository2.issuersByAtr.clear()
        NfcCardManager.loadSmartCardList(context)
        waitUntil { CardRepository2.issuersByAtr.containsKey("3B8F8001804F0C") }

        // The assertion expects the key written without spaces and without the final two bytes of
        // the listed ATR line.
        assertEquals("Test Bank RuPay Card", CardRepository2.issuersByAtr["3B8F8001804F0C"])
        assertTrue(cached.exists())
        assertTrue(NfcCardManager.isNfcReady(context))
    }

    @Test
    fun failedDownloadLeavesNfcReadingOff() {
        CardRepository2.issuersByAtr.clear()
        NfcCardManager.loadSmartCardList(context)
        waitUntil { CardRepository2.issuersByAtr.isNotEmpty() }
        assertTrue(NfcCardManager.isNfcReady(context))

        // Deleting the cache and removing the server's file leaves the reload with no copy to fall
        // back on.
        cached.delete()
        server.smartCardList = null
        NfcCardManager.loadSmartCardList(context)
        // The wait ends only when readiness changes from true to false, so the failed reload
        // itself turns NFC reading off.
        waitUntil { !NfcCardManager.isNfcReady(context) }

        assertFalse(NfcCardManager.isNfcReady(context))
        assertFalse(cached.exists())
    }
}
