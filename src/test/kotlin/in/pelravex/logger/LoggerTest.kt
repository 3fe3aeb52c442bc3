/*
 * Exercises how Logger writes rows into the logs table and how it trims old rows. setUp points
 * LogInitProvider at the test context and empties the table, so every count starts from zero.
 * Writes run on executors, so each test drains the executors before it reads. Every read goes
 * through onLoggerThread.
 */
package `in`.pelravex.logger

import `in`.pelravex.logger.database.db.LoggerDatabase
import `in`.pelravex.logger.init.LogInitProvider
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.drainExecutors
import `in`.pelravex.mobileriskmanager.onLoggerThread
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    private val dao get() = LoggerDatabase.getDatabase(LogInitProvider.mContext)!!.logsDao()

    @Before
    fun setUp() {
        LogInitProvider.mContext = appContext()
        LoggerDatabase.getDatabase(LogInitProvider.mContext)!!.openHelper.writableDatabase.execSQL("DELETE FROM logs")
    }

    @Test
    fun debugAndInfoAreStoredAsRows() {
        // Every row this logger writes stores 15 as its dataSourceType.
        val logger = Logger.getLogger("Screen", 15)
        logger.debug("Title", "Message")
        logger.info("Only text")
        drainExecutors()

        val rows = onLoggerThread { dao.getLogsWithLimit(10) }
        assertEquals(listOf("debug", "info"), rows.map { it.type })
        // A call with one argument leaves primaryMsg null and stores the text as secondaryMsg.
        assertEquals(listOf("Title", null), rows.map { it.primaryMsg })
        assertEquals(listOf("Message", "Only text"), rows.map { it.secondaryMsg })
        assertEquals(15, rows[0].dataSourceType)
    }

    @Test
    fun oldLogsAreTrimmedTo10000KeepingTheNewest() {
        val db = LoggerDatabase.getDatabase(LogInitProvider.mContext)!!.openHelper.writableDatabase
        // A single transaction wraps all 10003 inserts. The positional VALUES list depends on the
        // table's column order, with the timestamp last.
        db.beginTransaction()
        for (i in 1..10003) db.execSQL("INSERT INTO logs VALUES (?, 'debug', 'S', NULL, NULL, NULL, ?)", arrayOf<Any>("id$i", i.toLong()))
        db.setTransactionSuccessful()
        db.endTransaction()

        Logger.getLogger("S").deleteOldLogsIfNeeded()
        drainExecutors()

        assertEquals(10000L, onLoggerThread { dao.countLogs() })
        // Timestamps run from 1 to 10003, so trimming to 10000 removes 1, 2 and 3 and leaves 4 as
        // the oldest. The test expects that oldest row to be returned first.
        assertEquals(4L, onLoggerThread { dao.getLogsWithLimit(1).single().timeStamp })
    }
}
