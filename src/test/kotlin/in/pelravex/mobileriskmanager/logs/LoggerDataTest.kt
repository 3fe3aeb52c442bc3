/*
 * Checks LoggerData's upload of stored log rows. On success, the six "Step" rows go out in one
 * "logger" batch and are then deleted. When Servers.risk is set to reject, the rows stay. setUp
 * points LogInitProvider at the test context, signs in, enables the logger flow and empties the
 * logs table. It then writes six rows through Logger and drains executors so the rows are stored
 * before a test starts. tearDown resets rejecting, since the server object outlives a single test.
 */
package `in`.pelravex.mobileriskmanager.logs

import `in`.pelravex.common.pref.FlowDataPref
import `in`.pelravex.logger.Logger
import `in`.pelravex.logger.database.db.LoggerDatabase
import `in`.pelravex.logger.init.LogInitProvider
import `in`.pelravex.mobileriskmanager.Servers
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.drainExecutors
import `in`.pelravex.mobileriskmanager.onLoggerThread
import `in`.pelravex.mobileriskmanager.signIn
import `in`.pelravex.mobileriskmanager.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggerDataTest {

    private val server = Servers.risk
    /**
     * A getter, so each use asks LoggerDatabase again for the database tied to
     * LogInitProvider.mContext, which setUp assigns.
     */
    private val dao get() = LoggerDatabase.getDatabase(LogInitProvider.mContext)!!.logsDao()

    /** The rows logged by setUp (LoggerData adds its own "Batch Id" row after each send). */
    private fun stepRows() = onLoggerThread { dao.getLogsWithLimit(100).count { it.primaryMsg == "Step" } }

    @Before
    fun setUp() {
        val context = appContext()
        // Assigned before anything touches the logs database, because dao reaches it through this
        // field.
        LogInitProvider.mContext = context
        signIn(context)
        FlowDataPref(context).saveFlowLogger(true)
        LoggerDatabase.getDatabase(context)!!.openHelper.writableDatabase.execSQL("DELETE FROM logs")
        server.batches.clear()
        val logger = Logger.getLogger("Screen")
        // Six rows with primaryMsg "Step" and messages "0" to "5".
        repeat(6) { logger.debug("Step", "$it") }
        drainExecutors()
    }

    @After
    fun tearDown() {
        server.rejecting = false
    }

    @Test
    fun storedLogsAreSentAsOneBatchAndThenDeleted() {
        LoggerData(appContext()).run()

        waitUntil { stepRows() == 0 }
        val batch = server.batches.getValue("logger").single()
        val data = batch.getJSONArray("data")
        assertEquals(6, (0 until data.length()).count { data.getJSONObject(it).optString("primaryMsg") == "Step" })
        assertEquals("2.6.2", batch.getString("sdkVersionName"))
    }

    @Test
    fun rowsStayWhenTheServerRefusesTheBatch() {
        server.rejecting = true
        val before = server.requests.size

        LoggerData(appContext()).run()

        // Waits until the refused request has reached the server before rows are counted.
        waitUntil { server.requests.size > before }
        // Seven rows are expected: the six "Step" rows plus the one "Batch Id" row LoggerData adds
        // after a send. So a refused batch still adds that row but deletes nothing.
        waitUntil { onLoggerThread { dao.countLogs() } == 7L }
        assertEquals(6, stepRows())
    }
}
