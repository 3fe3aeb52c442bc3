// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper (renamed); wraps the served helper made by its Factory.
package in.pelravex.mobileriskmanager;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class SqliteOpenHelper {
    final SupportSQLiteOpenHelper real;

    SqliteOpenHelper(SupportSQLiteOpenHelper real) {
        this.real = real;
    }

    public SqliteDatabase getWritableDatabase() {
        return new SqliteDatabase(real.getWritableDatabase());
    }

    public void close() {
        real.close();
    }

    public static final class Configuration {
        final SupportSQLiteOpenHelper.Configuration real;

        Configuration(SupportSQLiteOpenHelper.Configuration real) {
            this.real = real;
        }

        public static Builder builder(Context context) {
            return new Builder(SupportSQLiteOpenHelper.Configuration.builder(context));
        }

        public static final class Builder {
            private final SupportSQLiteOpenHelper.Configuration.Builder real;

            Builder(SupportSQLiteOpenHelper.Configuration.Builder real) {
                this.real = real;
            }

            public Builder name(String name) {
                real.name(name);
                return this;
            }

            public Builder callback(SupportSQLiteOpenHelper.Callback callback) {
                real.callback(callback);
                return this;
            }

            public Configuration build() {
                return new Configuration(real.build());
            }
        }
    }

    /** Opens databases with the served framework SQLite factory. */
    public static final class Factory {
        private final SupportSQLiteOpenHelper.Factory real = new FrameworkSQLiteOpenHelperFactory();

        public SqliteOpenHelper create(Configuration configuration) {
            return new SqliteOpenHelper(real.create(configuration.real));
        }
    }
}
