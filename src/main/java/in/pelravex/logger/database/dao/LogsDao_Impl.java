/*
 * Runs each DAO call as plain SQL on the writable database it gets through db(). Both read queries
 * share one cursor-to-Logs mapper.
 */
package in.pelravex.logger.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import in.pelravex.logger.entities.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * LogsDao over the logs table; every value goes in as a bound parameter.
 */
public final class LogsDao_Impl implements LogsDao {
    private final RoomDatabase __db;

    public LogsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Throws when called on the main thread, so every method here must run on a worker thread.
     */
    private SupportSQLiteDatabase db() {
        __db.assertNotMainThread();
        return __db.getOpenHelper().getWritableDatabase();
    }

    @Override
    public void insertLog(Logs logs) {
        // A row with an existing id is overwritten, so inserting the same id twice keeps one row
        // with the later values.
        db().execSQL("INSERT OR REPLACE INTO `logs` (`id`,`type`,`screenName`,`dataSourceType`,`primaryMsg`,`secondaryMsg`,`timeStamp`) VALUES (?,?,?,?,?,?,?)",
                new Object[]{logs.getId(), logs.getType(), logs.getScreenName(), logs.getDataSourceType(),
                        logs.getPrimaryMsg(), logs.getSecondaryMsg(), logs.getTimeStamp()});
    }

    @Override
    public Long countLogs() {
        try (Cursor cursor = db().query("SELECT COUNT(*) FROM `logs`")) {
            // COUNT(*) always returns one row, so null comes back only if the cursor is empty.
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }

    @Override
    public void deleteOldestLogs(long count) {
        // Deletes the count rows with the smallest timeStamp. A count of 0 deletes nothing, and
        // under SQLite's LIMIT rule a negative count deletes every row. Rows that share a
        // timeStamp are picked in no fixed order.
        db().execSQL("DELETE FROM `logs` WHERE `id` IN (SELECT `id` FROM `logs` ORDER BY `timeStamp` ASC LIMIT ?)", new Object[]{count});
    }

    @Override
    public List<Logs> getLogsWithLimit(int limit) {
        return read(db().query("SELECT * FROM `logs` ORDER BY `timeStamp` ASC LIMIT ?", new Object[]{limit}));
    }

    @Override
    public List<Logs> getLogsBetween(long start, long end) {
        // BETWEEN includes both ends; a start greater than end returns an empty list.
        return read(db().query("SELECT * FROM `logs` WHERE `timeStamp` BETWEEN ? AND ? ORDER BY `timeStamp` ASC", new Object[]{start, end}));
    }

    @Override
    public void deleteLogs(List<Logs> logsList) {
        // All deletes share one transaction, so an exception rolls back every one of them; ids
        // that aren't found delete nothing.
        SupportSQLiteDatabase _db = db();
        _db.beginTransaction();
        try {
            for (Logs logs : logsList) {
                _db.execSQL("DELETE FROM `logs` WHERE `id` = ?", new Object[]{logs.getId()});
            }
            _db.setTransactionSuccessful();
        } finally {
            _db.endTransaction();
        }
    }

    private static List<Logs> read(Cursor cursor) {
        List<Logs> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Reads columns by position, which relies on SELECT * following the CREATE TABLE
                // order. A null dataSourceType stays null instead of becoming 0.
                result.add(new Logs(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.isNull(3) ? null : cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getLong(6)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
