// Stand-in for androidx.room.migration.AutoMigrationSpec (renamed).
package in.pelravex.mobileriskmanager;

public interface AutoMigrationSpec {
}
