// Stand-in for androidx.room.RoomOpenHelper (renamed); the served RoomOpenHelper does the work, calling the
// Delegate's methods with the database wrapped as SqliteDatabase.
package in.pelravex.mobileriskmanager;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class RoomOpenHelper extends androidx.room.RoomOpenHelper {

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        super(configuration.real, delegate, identityHash, legacyHash);
    }

    public abstract static class Delegate extends androidx.room.RoomOpenHelper.Delegate {
        public Delegate(int version) {
            super(version);
        }

        public abstract void createAllTables(SqliteDatabase db);

        public abstract void dropAllTables(SqliteDatabase db);

        public abstract void onCreate(SqliteDatabase db);

        public abstract void onOpen(SqliteDatabase db);

        public abstract void onPreMigrate(SqliteDatabase db);

        public abstract void onPostMigrate(SqliteDatabase db);

        public abstract ValidationResult onValidateSchema(SqliteDatabase db);

        @Override
        public final void createAllTables(SupportSQLiteDatabase db) {
            createAllTables(new SqliteDatabase(db));
        }

        @Override
        public final void dropAllTables(SupportSQLiteDatabase db) {
            dropAllTables(new SqliteDatabase(db));
        }

        @Override
        public final void onCreate(SupportSQLiteDatabase db) {
            onCreate(new SqliteDatabase(db));
        }

        @Override
        public final void onOpen(SupportSQLiteDatabase db) {
            onOpen(new SqliteDatabase(db));
        }

        @Override
        public final void onPreMigrate(SupportSQLiteDatabase db) {
            onPreMigrate(new SqliteDatabase(db));
        }

        @Override
        public final void onPostMigrate(SupportSQLiteDatabase db) {
            onPostMigrate(new SqliteDatabase(db));
        }

        @Override
        public final androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            return onValidateSchema(new SqliteDatabase(db));
        }
    }

    public static class ValidationResult extends androidx.room.RoomOpenHelper.ValidationResult {
        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            super(isValid, expectedFoundMsg);
        }
    }
}
