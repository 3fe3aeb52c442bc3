/*
 * Builds RiskManagerLocationDatabase with Room and lists its user tables to check that exactly
 * seven exist. It then reopens the same file and writes a row so that Room opens and checks the
 * existing database.
 */
package `in`.pelravex.mobileriskmanager

import androidx.room.Room
import `in`.pelravex.mobileriskmanager.database.db.RiskManagerLocationDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RiskManagerLocationDatabaseTest {

    @Test
    fun createsTheSevenTablesAndReopensValidated() {
        val context = appContext()
        val db = Room.databaseBuilder(context, RiskManagerLocationDatabase::class.java, "risk-test.db").build()
        // The Android and Room bookkeeping tables are excluded, and the names are sorted so that
        // the comparison does not depend on creation order.
        val tables = db.openHelper.writableDatabase.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'room_master_table') ORDER BY name").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        assertEquals(listOf("apps", "batch", "device_match", "location", "permission", "sms_inbox_track", "sms_incoming"), tables)
        db.close()

        // Room opens lazily, so the database is opened only when writableDatabase is reached. The
        // insert is what makes the second builder open the file the first one created.
        val reopened = Room.databaseBuilder(context, RiskManagerLocationDatabase::class.java, "risk-test.db").build()
        // The positional insert of two values expects the permission table to have exactly two
        // columns.
        reopened.openHelper.writableDatabase.execSQL("INSERT INTO permission VALUES (?, ?)", arrayOf<Any>("p", 1))
        reopened.close()
    }
}
