/*
 * Adapts a platform SQLiteStatement to SupportSQLiteStatement. The five execute and query calls
 * pass straight through to the wrapped statement, which is also handed to ForwardingStatement.
 */
package `in`.pelravex.mobileriskmanager

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

class SqlStatementWrapper(delegate: SQLiteStatement) : ForwardingStatement(delegate),
    SupportSQLiteStatement {
    /**
     * This holds the same object as the constructor's delegate.
     */
    private val statement: SQLiteStatement = delegate

    override fun simpleQueryForString(): String? {
        return statement.simpleQueryForString()
    }

    override fun executeInsert(): Long {
        return statement.executeInsert()
    }

    override fun execute() {
        statement.execute()
    }

    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }

    override fun simpleQueryForLong(): Long {
        return statement.simpleQueryForLong()
    }
}
