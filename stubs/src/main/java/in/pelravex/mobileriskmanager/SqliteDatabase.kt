// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase (renamed): the served database it wraps does the work.
package `in`.pelravex.mobileriskmanager

import androidx.sqlite.db.SupportSQLiteDatabase

class SqliteDatabase(val real: SupportSQLiteDatabase) : SupportSQLiteDatabase by real
