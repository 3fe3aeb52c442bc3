// Stand-in for androidx.room.migration.Migration (renamed): a schema step from one version to another.
package in.pelravex.mobileriskmanager;

public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(SqliteDatabase database);
}
