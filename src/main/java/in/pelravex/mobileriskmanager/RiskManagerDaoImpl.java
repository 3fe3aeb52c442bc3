/*
 * Keeps the RoomDatabase given at construction in __db; getConverters returns an empty, immutable
 * list, so no type converters apply.
 */
package in.pelravex.mobileriskmanager;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The LocationDao of the risk manager database, bound to the database that created it.
 */
public final class RiskManagerDaoImpl implements LocationDao {
    private final RoomDatabase __db;

    public RiskManagerDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getConverters() {
        return Collections.emptyList();
    }
}
