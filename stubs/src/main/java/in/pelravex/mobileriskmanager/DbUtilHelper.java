// Stand-in for androidx.room.util.DBUtil (renamed): prepareMigration() is dropFtsSyncTriggers(), handed to the served one.
package in.pelravex.mobileriskmanager;

public final class DbUtilHelper {
    private DbUtilHelper() {
    }

    public static void prepareMigration(SqliteDatabase database) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(database.getReal());
    }
}
