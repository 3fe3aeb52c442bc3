// Stand-ins for Room/androidx.sqlite types the utility copies name (program, statement, shared statement, database, raw query, observed entity), over android.database.sqlite.
package `in`.pelravex.mobileriskmanager

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram
import android.database.sqlite.SQLiteStatement
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean

typealias SqlQuery = androidx.sqlite.db.SupportSQLiteQuery

/** androidx.sqlite SupportSQLiteProgram: 1-based bindings. */
interface SqliteProgram : Closeable {
    fun bindNull(index: Int)
    fun bindLong(index: Int, value: Long)
    fun bindDouble(index: Int, value: Double)
    fun bindString(index: Int, value: String)
    fun bindBlob(index: Int, value: ByteArray)
    fun clearBindings()
}

/** androidx.sqlite SupportSQLiteStatement. */
interface SqlStatement : SqliteProgram {
    fun execute()
    fun executeUpdate(): Int
    fun insert(): Long
    fun queryLong(): Long
    fun queryString(): String?
}

/** Binds straight through to a framework program (FrameworkSQLiteProgram). */
open class ForwardingStatement(private val delegate: SQLiteProgram) : SqliteProgram {
    override fun bindNull(index: Int) = delegate.bindNull(index)
    override fun bindLong(index: Int, value: Long) = delegate.bindLong(index, value)
    override fun bindDouble(index: Int, value: Double) = delegate.bindDouble(index, value)
    override fun bindString(index: Int, value: String) = delegate.bindString(index, value)
    override fun bindBlob(index: Int, value: ByteArray) = delegate.bindBlob(index, value)
    override fun clearBindings() = delegate.clearBindings()
    override fun close() = delegate.close()
}

/** Room's database as far as statements go: compiles SQL into [SqlStatement]s. */
open class Database(private val db: SQLiteDatabase) {
    open fun compileStatement(sql: String): SqlStatement = SqlStatementWrapper(db.compileStatement(sql))
}

/** Room's SharedSQLiteStatement: one compiled statement reused while nobody else holds it. */
abstract class SharedStatement(private val database: Database) {
    private val inUse = AtomicBoolean(false)
    private val shared: SqlStatement by lazy { database.compileStatement(createQuery()) }

    protected abstract fun createQuery(): String

    fun acquire(): SqlStatement =
        if (inUse.compareAndSet(false, true)) shared else database.compileStatement(createQuery())

    fun release(statement: SqlStatement) {
        if (statement === shared) inUse.set(false)
    }
}

/** The entity ObservedEntityDao's raw queries read, and one row of it. */
class ObservedEntity {
    class ObservedEntityRow
}
