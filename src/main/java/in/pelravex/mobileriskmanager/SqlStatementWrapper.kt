package `in`.pelravex.mobileriskmanager

import android.database.sqlite.SQLiteStatement

class SqlStatementWrapper(delegate: SQLiteStatement) : ForwardingStatement(delegate),
    SqlStatement {
    private val statement: SQLiteStatement = delegate

    /**
     * Reads the first column of the first row; Android throws SQLiteDoneException when the query
     * returns no rows.
     */
    override fun queryString(): String? {
        return statement.simpleQueryForString()
    }

    override fun insert(): Long {
        return statement.executeInsert()
    }

    override fun execute() {
        statement.execute()
    }

    override fun executeUpdate(): Int {
        return statement.executeUpdateDelete()
    }

    override fun queryLong(): Long {
        return statement.simpleQueryForLong()
    }
}
