// Stand-in for androidx.room.RoomDatabase (renamed): opens the generated database's helper, runs transactions and
// callbacks; the served RoomOpenHelper and SQLite do the work underneath.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RoomDatabase {
    protected volatile SqliteDatabase mDatabase;
    protected List<Callback> mCallbacks = new ArrayList<>();
    private SqliteOpenHelper openHelper;
    private InvalidationTracker invalidationTracker;

    /** Builds the database the way Room's builder does: by its generated _Impl class. */
    public static <T extends RoomDatabase> T build(Context context, Class<T> klass, String name) {
        try {
            @SuppressWarnings("unchecked")
            T database = (T) Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance();
            database.init(new DatabaseConfiguration(context.getApplicationContext(), name));
            return database;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + klass.getName(), e);
        }
    }

    void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
        invalidationTracker = createInvalidationTracker();
    }

    protected abstract SqliteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    protected abstract InvalidationTracker createInvalidationTracker();

    public abstract void clearAllTables();

    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new java.util.HashMap<>();
    }

    public SqliteOpenHelper getOpenHelper() {
        return openHelper;
    }

    public InvalidationTracker getInvalidationTracker() {
        return invalidationTracker;
    }

    protected void internalInitInvalidationTracker(SqliteDatabase database) {
    }

    /** As in Room: database work is refused on the main thread. */
    public void assertNotMainThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void beginTransaction() {
        openHelper.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        openHelper.getWritableDatabase().endTransaction();
    }

    public void close() {
        openHelper.close();
    }

    public abstract static class Callback {
        public void onCreate(SqliteDatabase db) {
        }

        public void onOpen(SqliteDatabase db) {
        }

        public void onDestructiveMigration(SqliteDatabase db) {
        }
    }
}
