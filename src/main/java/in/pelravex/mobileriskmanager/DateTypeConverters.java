/*
 * Returns an empty, immutable list of converter classes from a holder that has only a private
 * constructor and a static getter.
 */
package in.pelravex.mobileriskmanager;

import java.util.Collections;
import java.util.List;

/**
 * Type-converter holder of the risk manager database; the schema's columns are plain SQLite types, so it
 * needs no converter classes.
 */
public final class DateTypeConverters {
    private DateTypeConverters() {
    }

    public static List<Class<?>> getConverters() {
        return Collections.emptyList();
    }
}
