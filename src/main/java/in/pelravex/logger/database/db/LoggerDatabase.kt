/*
 * Hands out one lazily built database, using double-checked locking on the companion. The first
 * non-null context builds it, and later contexts are ignored.
 */
package `in`.pelravex.logger.database.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import `in`.pelravex.logger.database.dao.LogsDao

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
            // A null context returns null even when an instance already exists.
            if (context == null) return null
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context, LoggerDatabase::class.java, "pelravex-logger-database").build().also { instance = it }
            }
        }
    }
}
