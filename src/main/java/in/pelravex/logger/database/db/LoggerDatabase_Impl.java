/*
 * Gives Room the schema it needs. createOpenHelper creates, drops and validates the logs table at
 * version 1, createInvalidationTracker watches that table, clearAllTables empties it, and logsDao
 * hands out a single LogsDao_Impl. The schema is written out twice, in the CREATE statement and in
 * onValidateSchema, and the two must agree or the database won't open.
 */
package in.pelravex.logger.database.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import in.pelravex.logger.database.dao.LogsDao;
import in.pelravex.logger.database.dao.LogsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database implementation over the single logs table, in the form of RiskManagerLocationDatabase_Impl.
 */
public final class LoggerDatabase_Impl extends LoggerDatabase {
    /**
     * Volatile, so the unsynchronised fast path in logsDao sees a fully built DAO.
     */
    private volatile LogsDao _logsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1. Raising it needs a migration, or destructive migration set on the builder,
        // which ends in dropAllTables.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column order here is the order LogsDao_Impl.read reads by position; id is a
                // text primary key supplied by the caller.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `screenName` TEXT NOT NULL, `dataSourceType` INTEGER, `primaryMsg` TEXT, `secondaryMsg` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that Room compares with the one passed to
                // RoomOpenHelper below, so the two strings must stay equal.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3f1c2d4e5b60718293a4b5c6d7e8f90')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `logs`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Hands the opened connection to the RoomDatabase base class through its mDatabase
                // field.
                mDatabase = _db;
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Lists the expected columns. Each entry gives the name, type, not-null flag,
                // primary-key position (1 only for id), no default, and the created-from-entity
                // marker.
                final HashMap<String, TableInfo.Column> _columnsLogs = new HashMap<String, TableInfo.Column>(7);
                _columnsLogs.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsLogs.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsLogs.put("screenName", new TableInfo.Column("screenName", "TEXT", true, 0, null, 1));
                _columnsLogs.put("dataSourceType", new TableInfo.Column("dataSourceType", "INTEGER", false, 0, null, 1));
                _columnsLogs.put("primaryMsg", new TableInfo.Column("primaryMsg", "TEXT", false, 0, null, 1));
                _columnsLogs.put("secondaryMsg", new TableInfo.Column("secondaryMsg", "TEXT", false, 0, null, 1));
                _columnsLogs.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                final TableInfo _infoLogs = new TableInfo("logs", _columnsLogs, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the table as it is on disk. Any difference, such as a missing column or
                // changed nullability, makes validation fail, and Room reports the Expected and
                // Found dumps.
                final TableInfo _existingLogs = TableInfo.read(_db, "logs");
                if (!_infoLogs.equals(_existingLogs)) {
                    return new RoomOpenHelper.ValidationResult(false, "logs(in.pelravex.logger.entities.Logs).\n"
                            + " Expected:\n" + _infoLogs + "\n"
                            + " Found:\n" + _existingLogs);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a3f1c2d4e5b60718293a4b5c6d7e8f90", "a3f1c2d4e5b60718293a4b5c6d7e8f90");
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The configured factory builds the helper, with RoomOpenHelper as the callback, so the
        // delegate above runs on create, open and migration.
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks only the logs table; there are no shadow tables or views.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "logs");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread. The delete runs in a transaction, so the table is either
        // emptied completely or not touched at all.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `logs`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public LogsDao logsDao() {
        // Double-checked: the fast path skips the lock, and the synchronized block makes sure only
        // one LogsDao_Impl is created for each database.
        if (_logsDao != null) {
            return _logsDao;
        } else {
            synchronized (this) {
                if (_logsDao == null) {
                    _logsDao = new LogsDao_Impl(this);
                }
                return _logsDao;
            }
        }
    }
}
