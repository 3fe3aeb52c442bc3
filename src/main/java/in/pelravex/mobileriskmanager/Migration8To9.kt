package `in`.pelravex.mobileriskmanager

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration from version 8 to 9. The migration adds a column, `run_in_foreground`
 * to the workspec table.
 */
object Migration8To9 : Migration(8, 9) {
    /**
     * Migrates [SupportSQLiteDatabase]
     * @param db SQLite local database
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        // NOT NULL needs a default for rows that already exist; each of them gets 0.
        db.execSQL("ALTER TABLE workspec ADD COLUMN `run_in_foreground` INTEGER NOT NULL DEFAULT 0")
    }
}
