/*
 * Records log entries per screen as Logs rows in LoggerDatabase. Every insert, count, trim, query
 * and delete runs as a task on SingleThreadExecutor, so the caller does not wait on storage. Each
 * entry gets a random UUID id, a type tag, the screen name, the optional dataSourceType and a
 * timestamp. Query results come back through QueryLogsInterface from inside the task. Logcat
 * echoes happen only when DBG is true.
 */
package `in`.pelravex.logger

import android.util.Log

import androidx.annotation.Keep

import `in`.pelravex.logger.common.multithreading.SingleThreadExecutor
import `in`.pelravex.logger.database.db.LoggerDatabase
import `in`.pelravex.logger.entities.Logs
import `in`.pelravex.logger.init.LogInitProvider

import java.util.UUID

@Keep
class Logger private constructor(private val screenName: String, private val dataSourceType: Int? = null) {

    companion object {

        /**
         * Gates only the logcat echo; database writes happen either way.
         */
        private val DBG = false

        /**
         * Builds a new Logger on each call; nothing is cached per screen.
         */
        @JvmStatic
        @Keep
        fun getLogger(screenName: String): Logger {
            return Logger(screenName)
        }

        @JvmStatic
        @Keep
        fun getLogger(screenName: String, dataSourceType: Int): Logger {
            return Logger(screenName, dataSourceType)
        }

    }

    /**
     * Stores title as primaryMsg and message as secondaryMsg.
     */
    fun debug(title: String?, message: String?) {
        if (DBG) Log.d(screenName, "$title: $message")
        // The timestamp is read when the task runs, so an entry queued behind others can carry a
        // later time than the call.
        SingleThreadExecutor.execute {
            // If getDatabase or logsDao yields null, the entry is dropped silently.
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "debug",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = title,
                    secondaryMsg = message,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Single-text variants such as this one store the text as secondaryMsg with primaryMsg null;
     * the logcat tag here is the fixed Info, not screenName.
     */
    fun info(title: String?) {
        if (DBG) Log.i("Info", title ?: "")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "info",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = null,
                    secondaryMsg = title,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Shares the warn type with the two-argument overload, so stored rows differ only by
     * primaryMsg being null.
     */
    fun warn(title: String?) {
        if (DBG) Log.w("Warning", title ?: "")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "warn",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = null,
                    secondaryMsg = title,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    fun warn(title: String?, message: String?) {
        if (DBG) Log.w(screenName, "$title: $message")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "warn",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = title,
                    secondaryMsg = message,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Stored with type fail, though the logcat echo uses warning level.
     */
    fun fail(title: String?) {
        if (DBG) Log.w("Failure", title ?: "")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "fail",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = null,
                    secondaryMsg = title,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    fun error(title: String?, message: String?) {
        if (DBG) Log.e(screenName, "$title: $message")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "error",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = title,
                    secondaryMsg = message,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    fun error(message: String?) {
        if (DBG) Log.e(screenName, message ?: "")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "error",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = null,
                    secondaryMsg = message,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Stored under the wtf type, kept apart from error entries.
     */
    fun rareError(message: String?) {
        if (DBG) Log.wtf("WTF", message ?: "")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.insertLog(
                Logs(
                    id = UUID.randomUUID().toString(),
                    type = "wtf",
                    screenName = screenName,
                    dataSourceType = dataSourceType,
                    primaryMsg = null,
                    secondaryMsg = message,
                    timeStamp = System.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Trims the table to 10000 rows: with 10250 rows it asks deleteOldestLogs to remove 250,
     * leaving 10000; at 10000 or fewer nothing is deleted.
     */
    fun deleteOldLogsIfNeeded() {
        SingleThreadExecutor.execute {
            val logsDao = LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()
            // No DAO means no count, so the task ends without deleting.
            val recordsCount = logsDao?.countLogs() ?: return@execute
            // Keep at most 10000 stored logs, dropping the oldest ones
            if (recordsCount > 10000L) {
                logsDao.deleteOldestLogs(recordsCount - 10000L)
            }
        }
    }

    /**
     * queryList is called on the executor's thread, not the caller's, so UI work there needs a
     * thread switch.
     */
    @Keep
    interface QueryLogsInterface {

        fun queryList(logsList: List<Logs>)

    }

    /**
     * limit goes straight to getLogsWithLimit; an unavailable database yields an empty list rather
     * than no callback.
     */
    fun findOldLogs(limit: Int, qli: QueryLogsInterface) {
        if (DBG) Log.d(screenName, "Find Old Logs: $limit")
        SingleThreadExecutor.execute {
            val oldestLogs = LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.getLogsWithLimit(limit) ?: emptyList()
            qli.queryList(oldestLogs)
        }
    }

    /**
     * start and end go to getLogsBetween unchanged, so their units and inclusiveness follow that
     * query; a null DAO gives an empty list.
     */
    fun queryLogsInRange(start: Long, end: Long, qli: QueryLogsInterface) {
        if (DBG) Log.d(screenName, "Query Logs between $start and $end")
        SingleThreadExecutor.execute {
            val logsList = LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.getLogsBetween(start, end) ?: emptyList()
            qli.queryList(logsList)
        }
    }

    /**
     * logsList is read when the task runs, not copied at call time, so changing it before then
     * changes what gets deleted.
     */
    fun deleteLogsList(logsList: List<Logs>) {
        if (DBG) Log.d(screenName, "Delete Logs List Size: ${logsList.size}")
        SingleThreadExecutor.execute {
            LoggerDatabase.getDatabase(LogInitProvider.mContext)?.logsDao()?.deleteLogs(logsList)
        }
    }

}
