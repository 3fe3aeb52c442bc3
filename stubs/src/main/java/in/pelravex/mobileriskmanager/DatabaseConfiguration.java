// Stand-in for androidx.room.DatabaseConfiguration (renamed): context, name and factory, plus the served
// configuration that the served RoomOpenHelper reads.
package in.pelravex.mobileriskmanager;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.Collections;

public final class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final SqliteOpenHelper.Factory sqliteOpenHelperFactory = new SqliteOpenHelper.Factory();
    final androidx.room.DatabaseConfiguration real;

    public DatabaseConfiguration(Context context, String name) {
        this.context = context;
        this.name = name;
        this.real = new androidx.room.DatabaseConfiguration(context, name, new FrameworkSQLiteOpenHelperFactory(),
                new RoomDatabase.MigrationContainer(), Collections.emptyList(), false,
                RoomDatabase.JournalMode.TRUNCATE, Runnable::run, false, null);
    }
}
