package in.pelravex.mobileriskmanager.database.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import in.pelravex.mobileriskmanager.AppsConverterImpl;
import in.pelravex.mobileriskmanager.AppsDao;
import in.pelravex.mobileriskmanager.BatchTypeConverters;
import in.pelravex.mobileriskmanager.DateTypeConverters;
import in.pelravex.mobileriskmanager.DeviceMatchDao;
import in.pelravex.mobileriskmanager.DeviceMatchTypeConverters;
import in.pelravex.mobileriskmanager.DeviceMatchTypeConvertersImpl;
import in.pelravex.mobileriskmanager.LocationDao;
import in.pelravex.mobileriskmanager.LocationTypeConverters;
import in.pelravex.mobileriskmanager.PackageDataDao;
import in.pelravex.mobileriskmanager.PermissionTypeConvertersImpl;
import in.pelravex.mobileriskmanager.RiskManagerDaoImpl;
import in.pelravex.mobileriskmanager.SmsInboxTrackDao;
import in.pelravex.mobileriskmanager.SmsTypeConvertersImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database implementation over seven tables: batch, sms_incoming, sms_inbox_track, location,
 * permission, device_match and apps. It builds the open helper, checks the on-disk schema, tracks
 * table changes and lazily creates the single DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RiskManagerLocationDatabase_Impl extends RiskManagerLocationDatabase {
    // Volatile so that a DAO published inside the synchronized block is seen fully constructed by
    // threads that take the unlocked path in locationDao.
    private volatile LocationDao _locationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 114 passed here is the schema version that the delegate reports. The identity hash
        // inserted into room_master_table in createAllTables must stay identical to the first hash
        // argument given after this delegate. Any change to a table definition means updating both
        // places together, along with the matching block in onValidateSchema.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(114) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `batch` (`batch_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `status` TEXT NOT NULL, `attempt_count` INTEGER NOT NULL, PRIMARY KEY(`batch_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_incoming` (`sms_id` TEXT NOT NULL, `sender` TEXT, `body` TEXT, `status` INTEGER, `time` INTEGER, `contact_id` INTEGER, PRIMARY KEY(`sms_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_inbox_track` (`sms_id` TEXT NOT NULL, `read` INTEGER, `time` INTEGER, PRIMARY KEY(`sms_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `location` (`hash` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `time` INTEGER NOT NULL, `provider` TEXT, `is_mocked` INTEGER NOT NULL, PRIMARY KEY(`hash`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `permission` (`permission_name` TEXT NOT NULL, `granted` INTEGER NOT NULL, PRIMARY KEY(`permission_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device_match` (`hash` TEXT NOT NULL, `percent_match_phone` REAL, `percent_match_email` REAL, `percent_match_name` REAL, `count_match_phone` INTEGER, `count_match_email` INTEGER, `count_match_full_name` INTEGER, `count_match_first_name` INTEGER, `count_match_last_name` INTEGER, `time_in_millis` INTEGER, PRIMARY KEY(`hash`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`lmt` INTEGER, `fmt` INTEGER, `package_name` TEXT NOT NULL, `installer` TEXT, `size` INTEGER, `version_name` TEXT, `version_code` TEXT, `install_directory` TEXT, `enabled` INTEGER, `uid` INTEGER, `uninstall` INTEGER, `has_mock_permission` INTEGER, PRIMARY KEY(`package_name`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row id 42 is the single row this delegate writes. INSERT OR REPLACE overwrites
				// that row on every run instead of adding a second one, so exactly one identity
				// hash is stored.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd80de44959f45dc76150066e6a6ed194')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `batch`");
                _db.execSQL("DROP TABLE IF EXISTS `sms_incoming`");
                _db.execSQL("DROP TABLE IF EXISTS `sms_inbox_track`");
                _db.execSQL("DROP TABLE IF EXISTS `location`");
                _db.execSQL("DROP TABLE IF EXISTS `permission`");
                _db.execSQL("DROP TABLE IF EXISTS `device_match`");
                _db.execSQL("DROP TABLE IF EXISTS `apps`");
                // Callbacks learn about destructive migration only after all seven tables are
                // gone. room_master_table is not dropped here, so createAllTables later rewrites
                // its single row.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned before the invalidation tracker is set up and before any
                // callback runs. Callbacks therefore see an open, tracked database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs against the database before any migration steps are applied. onPostMigrate
                // has no matching step.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsBatch = new HashMap<String, TableInfo.Column>(6);
                // The arguments are name, declared type, NOT NULL, primary-key position, default
                // value and creation source. Position 1 marks batch_id as the only key column,
                // matching PRIMARY KEY(`batch_id`) in createAllTables. A 0 means the column is not
                // part of the key.
                _columnsBatch.put("batch_id", new TableInfo.Column("batch_id", "TEXT", true, 1, null, 1));
                _columnsBatch.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsBatch.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                _columnsBatch.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
                _columnsBatch.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsBatch.put("attempt_count", new TableInfo.Column("attempt_count", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBatch = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBatch = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBatch = new TableInfo("batch", _columnsBatch, _foreignKeysBatch, _indicesBatch);
                final TableInfo _existingBatch = TableInfo.read(_db, "batch");
                // Validation stops at the first table whose definition differs from the one read
                // from disk. Tables checked later are not reported until this one matches.
                if (!_infoBatch.equals(_existingBatch)) {
                    // The message names the table and its entity class, followed by both the
                    // expected and the found definitions, so a mismatch can be diagnosed from the
                    // message alone.
                    return new RoomOpenHelper.ValidationResult(false, "batch(in.pelravex.mobileriskmanager.database.entities.BatchEntity).\n"
                            + " Expected:\n" + _infoBatch + "\n"
                            + " Found:\n" + _existingBatch);
                }
                // Every column except sms_id is nullable (notNull false), matching the CREATE
                // statement where only sms_id carries NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsSmsIncoming = new HashMap<String, TableInfo.Column>(6);
                _columnsSmsIncoming.put("sms_id", new TableInfo.Column("sms_id", "TEXT", true, 1, null, 1));
                _columnsSmsIncoming.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, 1));
                _columnsSmsIncoming.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, 1));
                _columnsSmsIncoming.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
                _columnsSmsIncoming.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                _columnsSmsIncoming.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSmsIncoming = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSmsIncoming = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSmsIncoming = new TableInfo("sms_incoming", _columnsSmsIncoming, _foreignKeysSmsIncoming, _indicesSmsIncoming);
                final TableInfo _existingSmsIncoming = TableInfo.read(_db, "sms_incoming");
                if (!_infoSmsIncoming.equals(_existingSmsIncoming)) {
                    return new RoomOpenHelper.ValidationResult(false, "sms_incoming(in.pelravex.mobileriskmanager.database.entities.SmsIncoming).\n"
                            + " Expected:\n" + _infoSmsIncoming + "\n"
                            + " Found:\n" + _existingSmsIncoming);
                }
                final HashMap<String, TableInfo.Column> _columnsSmsInboxTrack = new HashMap<String, TableInfo.Column>(3);
                _columnsSmsInboxTrack.put("sms_id", new TableInfo.Column("sms_id", "TEXT", true, 1, null, 1));
                _columnsSmsInboxTrack.put("read", new TableInfo.Column("read", "INTEGER", false, 0, null, 1));
                _columnsSmsInboxTrack.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSmsInboxTrack = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSmsInboxTrack = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSmsInboxTrack = new TableInfo("sms_inbox_track", _columnsSmsInboxTrack, _foreignKeysSmsInboxTrack, _indicesSmsInboxTrack);
                final TableInfo _existingSmsInboxTrack = TableInfo.read(_db, "sms_inbox_track");
                if (!_infoSmsInboxTrack.equals(_existingSmsInboxTrack)) {
                    return new RoomOpenHelper.ValidationResult(false, "sms_inbox_track(in.pelravex.mobileriskmanager.database.entities.InboxTrackSms).\n"
                            + " Expected:\n" + _infoSmsInboxTrack + "\n"
                            + " Found:\n" + _existingSmsInboxTrack);
                }
                // Every column except provider is NOT NULL here, as in the CREATE statement. A
                // null provider is the only null this table accepts.
                final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(7);
                _columnsLocation.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, 1));
                _columnsLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                _columnsLocation.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, 1));
                _columnsLocation.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                _columnsLocation.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
                _columnsLocation.put("is_mocked", new TableInfo.Column("is_mocked", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLocation = new TableInfo("location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
                final TableInfo _existingLocation = TableInfo.read(_db, "location");
                if (!_infoLocation.equals(_existingLocation)) {
                    return new RoomOpenHelper.ValidationResult(false, "location(in.pelravex.mobileriskmanager.database.entities.LocationEntity).\n"
                            + " Expected:\n" + _infoLocation + "\n"
                            + " Found:\n" + _existingLocation);
                }
                // permission_name is both NOT NULL and the key, so each permission has at most one
                // row. A repeated name collides on the key instead of adding a row.
                final HashMap<String, TableInfo.Column> _columnsPermission = new HashMap<String, TableInfo.Column>(2);
                _columnsPermission.put("permission_name", new TableInfo.Column("permission_name", "TEXT", true, 1, null, 1));
                _columnsPermission.put("granted", new TableInfo.Column("granted", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPermission = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPermission = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPermission = new TableInfo("permission", _columnsPermission, _foreignKeysPermission, _indicesPermission);
                final TableInfo _existingPermission = TableInfo.read(_db, "permission");
                if (!_infoPermission.equals(_existingPermission)) {
                    return new RoomOpenHelper.ValidationResult(false, "permission(in.pelravex.mobileriskmanager.permission.PermissionEntity).\n"
                            + " Expected:\n" + _infoPermission + "\n"
                            + " Found:\n" + _existingPermission);
                }
                // All ten columns except the hash key are nullable, so device_match rows may hold
                // only the key.
                final HashMap<String, TableInfo.Column> _columnsDeviceMatch = new HashMap<String, TableInfo.Column>(10);
                _columnsDeviceMatch.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, 1));
                _columnsDeviceMatch.put("percent_match_phone", new TableInfo.Column("percent_match_phone", "REAL", false, 0, null, 1));
                _columnsDeviceMatch.put("percent_match_email", new TableInfo.Column("percent_match_email", "REAL", false, 0, null, 1));
                _columnsDeviceMatch.put("percent_match_name", new TableInfo.Column("percent_match_name", "REAL", false, 0, null, 1));
                _columnsDeviceMatch.put("count_match_phone", new TableInfo.Column("count_match_phone", "INTEGER", false, 0, null, 1));
                _columnsDeviceMatch.put("count_match_email", new TableInfo.Column("count_match_email", "INTEGER", false, 0, null, 1));
                _columnsDeviceMatch.put("count_match_full_name", new TableInfo.Column("count_match_full_name", "INTEGER", false, 0, null, 1));
                _columnsDeviceMatch.put("count_match_first_name", new TableInfo.Column("count_match_first_name", "INTEGER", false, 0, null, 1));
                _columnsDeviceMatch.put("count_match_last_name", new TableInfo.Column("count_match_last_name", "INTEGER", false, 0, null, 1));
                _columnsDeviceMatch.put("time_in_millis", new TableInfo.Column("time_in_millis", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceMatch = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDeviceMatch = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDeviceMatch = new TableInfo("device_match", _columnsDeviceMatch, _foreignKeysDeviceMatch, _indicesDeviceMatch);
                final TableInfo _existingDeviceMatch = TableInfo.read(_db, "device_match");
                if (!_infoDeviceMatch.equals(_existingDeviceMatch)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_match(in.pelravex.mobileriskmanager.database.entities.DeviceMatchEntity).\n"
                            + " Expected:\n" + _infoDeviceMatch + "\n"
                            + " Found:\n" + _existingDeviceMatch);
                }
                final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(12);
                // Column order here follows the CREATE statement, with package_name third. The map
                // is keyed by name, so only the definitions have to agree, not the order. The
                // capacity of 12 equals the column count.
                _columnsApps.put("lmt", new TableInfo.Column("lmt", "INTEGER", false, 0, null, 1));
                _columnsApps.put("fmt", new TableInfo.Column("fmt", "INTEGER", false, 0, null, 1));
                _columnsApps.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
                _columnsApps.put("installer", new TableInfo.Column("installer", "TEXT", false, 0, null, 1));
                _columnsApps.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, 1));
                _columnsApps.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, null, 1));
                _columnsApps.put("version_code", new TableInfo.Column("version_code", "TEXT", false, 0, null, 1));
                _columnsApps.put("install_directory", new TableInfo.Column("install_directory", "TEXT", false, 0, null, 1));
                _columnsApps.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, 1));
                _columnsApps.put("uid", new TableInfo.Column("uid", "INTEGER", false, 0, null, 1));
                _columnsApps.put("uninstall", new TableInfo.Column("uninstall", "INTEGER", false, 0, null, 1));
                _columnsApps.put("has_mock_permission", new TableInfo.Column("has_mock_permission", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApps = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApps = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApps = new TableInfo("apps", _columnsApps, _foreignKeysApps, _indicesApps);
                final TableInfo _existingApps = TableInfo.read(_db, "apps");
                if (!_infoApps.equals(_existingApps)) {
                    return new RoomOpenHelper.ValidationResult(false, "apps(in.pelravex.mobileriskmanager.installed.apps.model.data.PackageData).\n"
                            + " Expected:\n" + _infoApps + "\n"
                            + " Found:\n" + _existingApps);
                }
                // Success is reported only after all seven tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d80de44959f45dc76150066e6a6ed194", "2c675536cd10af5f42a81fc37bdb2ae3");
        // The callback is the RoomOpenHelper built above, so table creation, validation and open
        // handling all go through its delegate. The factory from the configuration decides the
        // concrete helper.
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(config);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no full-text shadow tables and no views, so both maps stay empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These seven names must match the tables created in createAllTables. A table missing from
        // this list produces no change notifications.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "batch","sms_incoming","sms_inbox_track","location","permission","device_match","apps");
    }

    @Override
    public void clearAllTables() {
        // Clearing every table is blocking I/O, so it is rejected on the main thread before any
        // database access.
        super.assertNotMainThread();
        // The writable database is fetched before the transaction starts, so the DELETE,
        // checkpoint and VACUUM statements all run on this same handle.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven DELETEs share one transaction, so either every table is emptied or none
            // is. room_master_table is left alone, which keeps the stored identity hash.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `batch`");
            _db.execSQL("DELETE FROM `sms_incoming`");
            _db.execSQL("DELETE FROM `sms_inbox_track`");
            _db.execSQL("DELETE FROM `location`");
            _db.execSQL("DELETE FROM `permission`");
            _db.execSQL("DELETE FROM `device_match`");
            _db.execSQL("DELETE FROM `apps`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Flush the write-ahead log and reclaim space once no transaction is open
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. If the caller already holds an outer
            // transaction, endTransaction above leaves it open and the VACUUM is skipped. Because
            // this is a finally block, the checkpoint and VACUUM also run after a DELETE throws
            // and the transaction rolls back.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LocationDao locationDao() {
        // Double-checked locking on the volatile field. The fast path skips the lock once the DAO
        // exists, and the second check inside the lock ensures only one RiskManagerDaoImpl is ever
        // built for this database.
        if (_locationDao != null) {
            return _locationDao;
        } else {
            synchronized(this) {
                if(_locationDao == null) {
                    _locationDao = new RiskManagerDaoImpl(this);
                }
                return _locationDao;
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automigrations are defined. Arrays.asList with no arguments returns an empty
        // fixed-size list, so callers cannot add to it.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returned empty and mutable, because getAutoMigrations needs no spec classes.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each entry maps a class to the list of converter classes it needs. Seven entries are
        // registered, one for each key class listed.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DeviceMatchDao.class, LocationTypeConverters.getConverters());
        _typeConvertersMap.put(AppsDao.class, PermissionTypeConvertersImpl.getConverters());
        _typeConvertersMap.put(DateTypeConverters.class, BatchTypeConverters.getConverters());
        _typeConvertersMap.put(SmsInboxTrackDao.class, SmsTypeConvertersImpl.getConverters());
        _typeConvertersMap.put(DeviceMatchTypeConverters.class, DeviceMatchTypeConvertersImpl.getConverters());
        _typeConvertersMap.put(PackageDataDao.class, AppsConverterImpl.getConverters());
        _typeConvertersMap.put(LocationDao.class, RiskManagerDaoImpl.getConverters());
        return _typeConvertersMap;
    }
}
