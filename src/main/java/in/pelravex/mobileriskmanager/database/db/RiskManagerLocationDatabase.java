/*
 * getDatabase opens one Room database on first use; locationDao is implemented by Room.
 */
package in.pelravex.mobileriskmanager.database.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import in.pelravex.mobileriskmanager.LocationDao;

/**
 * The risk manager's local database (schema in the generated RiskManagerLocationDatabase_Impl). One
 * instance per process, opened on first use.
 */
public abstract class RiskManagerLocationDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "risk-manager-location-database";
    private static volatile RiskManagerLocationDatabase instance;

    public abstract LocationDao locationDao();

    public static RiskManagerLocationDatabase getDatabase(Context context) {
        // Only the first caller's context is used to build the database; later calls ignore their
        // context argument.
        if (instance == null) {
            synchronized (RiskManagerLocationDatabase.class) {
                if (instance == null) {
                    // Room builds the database, but the file opens on first access, not here.
                    instance = Room.databaseBuilder(context, RiskManagerLocationDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }
}
