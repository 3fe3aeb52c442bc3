/*
 * Implemented by LogsDao_Impl, whose calls throw on the main thread, so run them on a worker such
 * as SingleThreadExecutor.
 */
package `in`.pelravex.logger.database.dao

import `in`.pelravex.logger.entities.Logs

/**
 * Access to the logs table. Oldest means smallest timeStamp.
 */
interface LogsDao {

    fun insertLog(logs: Logs)

    fun countLogs(): Long?

    fun deleteOldestLogs(count: Long)

    fun getLogsWithLimit(limit: Int): List<Logs>

    fun getLogsBetween(start: Long, end: Long): List<Logs>

    fun deleteLogs(logsList: List<Logs>)
}
