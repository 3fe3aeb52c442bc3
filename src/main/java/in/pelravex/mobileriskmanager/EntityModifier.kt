/*
 * Runs one shared, reusable SQL update or delete statement on a Room database, for one entity or a
 * batch. Subclasses give the SQL in createQuery and copy an entity's fields onto the statement in
 * bind. Each handle method acquires the statement, binds, executes and releases it.
 */
package `in`.pelravex.mobileriskmanager

import androidx.annotation.RestrictTo
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
abstract class EntityModifier<T>(database: RoomDatabase) : SharedSQLiteStatement(database) {
    protected abstract override fun createQuery(): String

    protected abstract fun bind(statement: SupportSQLiteStatement, entity: T)

    fun handle(entity: T): Int {
        val stmt = acquire()
        return try {
            bind(stmt, entity)
            stmt.executeUpdateDelete()
        } finally {
            release(stmt)
        }
    }

    /**
     * Rebinds the same statement for each entity and adds up the affected rows, so three entities
     * touching one row each return 3, and an empty input returns 0. The finally block releases the
     * statement even when a bind or execute throws.
     */
    fun handleMultiple(entities: Iterable<T>): Int {
        val stmt = acquire()
        return try {
            var result = 0
            for (entity in entities) {
                bind(stmt, entity)
                result += stmt.executeUpdateDelete()
            }
            result
        } finally {
            release(stmt)
        }
    }

    fun handleMultiple(entities: Array<T>): Int {
        val stmt = acquire()
        return try {
            var result = 0
            for (entity in entities) {
                bind(stmt, entity)
                result += stmt.executeUpdateDelete()
            }
            result
        } finally {
            release(stmt)
        }
    }
}
