/*
 * Reads and writes the risk manager's tables with raw SQL through the database's writable handle.
 * Permission rows store granted as 1 or 0, and any nonzero value reads back as true. Device-match
 * rows are read with every column and handed to a callback. Batch rows are upserted one at a time.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import `in`.pelravex.mobileriskmanager.database.db.RiskManagerLocationDatabase

/**
 * The risk manager's stored data (RiskManagerLocationDatabase): the last sent permissions, the
 * device-match results and the batch records.
 */
class DataStore(context: Context) {

    val database = RiskManagerLocationDatabase.getDatabase(context)

    private fun db() = database.openHelper.writableDatabase

    fun loadPermissions(): List<PermissionEntity> {
        val result = ArrayList<PermissionEntity>()
        db().query("SELECT `permission_name`, `granted` FROM `permission`").use { cursor ->
            while (cursor.moveToNext()) result.add(PermissionEntity(cursor.getString(0), cursor.getInt(1) != 0))
        }
        return result
    }

    /** Stores the given entries (replacing those of the same name). */
    fun savePermissions(permissions: List<PermissionEntity>) {
        val db = db()
        // All entries are written in one transaction. endTransaction in finally commits only if
        // setTransactionSuccessful was reached; otherwise every insert made by the call is rolled
        // back.
        db.beginTransaction()
        try {
            for (permission in permissions) {
                db.execSQL("INSERT OR REPLACE INTO `permission` (`permission_name`, `granted`) VALUES (?, ?)",
                    arrayOf<Any>(permission.name, if (permission.granted) 1 else 0))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun interface FetchCallback {
        fun onFetched(items: List<DeviceMatchEntity>)
    }

    fun fetchAll(callback: FetchCallback) {
        val result = ArrayList<DeviceMatchEntity>()
        // Columns are read by position, so the table's column order must match the
        // DeviceMatchEntity constructor; nullable numeric columns become null rather than 0.
        db().query("SELECT * FROM `device_match`").use { c ->
            fun double(i: Int) = if (c.isNull(i)) null else c.getDouble(i)
            fun int(i: Int) = if (c.isNull(i)) null else c.getInt(i)
            while (c.moveToNext()) {
                result.add(DeviceMatchEntity(c.getString(0), double(1), double(2), double(3), int(4), int(5),
                    int(6), int(7), int(8), if (c.isNull(9)) null else c.getLong(9)))
            }
        }
        // Called synchronously on the caller's thread after the cursor is closed; an empty table
        // gives an empty list.
        callback.onFetched(result)
    }

    /** Records a batch and its upload state (table batch). */
    fun saveBatch(batchId: String, type: Int, startTime: Long, endTime: Long, status: String, attemptCount: Int) {
        db().execSQL("INSERT OR REPLACE INTO `batch` (`batch_id`, `type`, `start_time`, `end_time`, `status`, `attempt_count`) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf<Any>(batchId, type, startTime, endTime, status, attemptCount))
    }
}
