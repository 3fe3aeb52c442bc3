// Stand-in for androidx.room.InvalidationTracker (renamed): keeps the database's observed table names.
package in.pelravex.mobileriskmanager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvalidationTracker {
    final List<String> tableNames;

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
                               Map<String, Set<String>> viewTables, String... tableNames) {
        this.tableNames = Arrays.asList(tableNames);
    }
}
