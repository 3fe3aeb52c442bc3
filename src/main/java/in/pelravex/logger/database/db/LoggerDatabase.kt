package `in`.pelravex.logger.database.db

import android.content.Context
import `in`.pelravex.logger.database.dao.LogsDao
import `in`.pelravex.mobileriskmanager.RoomDatabase

/**
 * The logger's local database (schema in LoggerDatabase_Impl). One instance per process; null
 * while no context is known.
 */
abstract class LoggerDatabase : RoomDatabase() {

    abstract fun logsDao(): LogsDao

    companion object {
        @Volatile
        private var instance: LoggerDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context?): LoggerDatabase? {
            if (context == null) return null
            return instance ?: synchronized(this) {
                instance ?: RoomDatabase.build(context, LoggerDatabase::class.java, "pelravex-logger-database").also { instance = it }
            }
        }
    }
}
