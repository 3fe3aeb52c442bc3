/*
 * Seeds one device_match row and runs DeviceMatchData. The test checks that the row is uploaded to
 * Servers.risk under "devicematch" as batch number 1. It also checks that DeviceMatchStatusStore
 * then holds status 2 and that the batch row's status becomes "sent". The flow flag is switched on
 * and the table is emptied first, so the single inserted row is the whole batch. Results are
 * awaited with waitUntil rather than assumed done when run() returns.
 */
package `in`.pelravex.mobileriskmanager.devicematch

import `in`.pelravex.common.pref.FlowDataPref
import `in`.pelravex.mobileriskmanager.DataStore
import `in`.pelravex.mobileriskmanager.DeviceMatchStatusStore
import `in`.pelravex.mobileriskmanager.Servers
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.signIn
import `in`.pelravex.mobileriskmanager.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceMatchDataTest {

    @Test
    fun storedMatchesAreUploadedAsABatch() {
        val context = appContext()
        signIn(context)
        FlowDataPref(context).saveFlowDeviceMatch(true)
        val db = DataStore(context).database.openHelper.writableDatabase
        db.execSQL("DELETE FROM device_match")
        db.execSQL("INSERT INTO device_match (hash, percent_match_phone, count_match_phone, time_in_millis) VALUES (?, ?, ?, ?)",
            arrayOf<Any>("h1", 87.5, 2, 1000L))
        // getOrPut creates a synchronized list if none exists yet. clear() drops batches from
        // earlier tests, so sent[0] is this run's upload.
        val sent = Servers.risk.batches.getOrPut("devicematch") { java.util.Collections.synchronizedList(ArrayList()) }
        sent.clear()

        DeviceMatchData(context).run()

        waitUntil { sent.size == 1 }
        val batch = sent[0]
        assertEquals(1, batch.getInt("batchNumber"))
        val item = batch.getJSONArray("data").getJSONObject(0)
        assertEquals("h1", item.getString("hash"))
        assertEquals(87.5, item.getDouble("percent_match_phone"), 0.0)
        assertEquals(2, DeviceMatchStatusStore(context).getStatus())
        // The batchId sent to the server links the upload to its local batch row. Its "sent"
        // status is polled because it may be written after the server has already received the
        // batch.
        waitUntil {
            db.query("SELECT `status` FROM `batch` WHERE `batch_id` = ?", arrayOf<Any>(batch.getString("batchId")))
                .use { it.moveToFirst() && it.getString(0) == "sent" }
        }
    }
}
