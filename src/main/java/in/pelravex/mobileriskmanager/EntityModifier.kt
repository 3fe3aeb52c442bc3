package `in`.pelravex.mobileriskmanager

@ps6(ps6.a.LIBRARY_GROUP_PREFIX)
abstract class EntityModifier<T>(database: Database) : SharedStatement(database) {
    protected abstract override fun createQuery(): String

    protected abstract fun bind(statement: SqlStatement, entity: T)

    fun handle(entity: T): Int {
        val stmt = acquire()
        return try {
            bind(stmt, entity)
            stmt.executeUpdate()
        } finally {
            release(stmt)
        }
    }

    /**
     * Returns the sum of affected-row counts. Empty input returns 0, and three entities that each
     * change one row return 3.
     */
    fun handleMultiple(entities: Iterable<T>): Int {
        val stmt = acquire()
        return try {
            var result = 0
            for (entity in entities) {
                bind(stmt, entity)
                result += stmt.executeUpdate()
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
                result += stmt.executeUpdate()
            }
            result
        } finally {
            release(stmt)
        }
    }
}
