/*
 * Holds an int offset and two reflection Field references, fixed in final fields by the
 * constructor and returned unchanged by three getters; it reads or writes no field values itself.
 */
package in.pelravex.mobileriskmanager;

import java.lang.reflect.Field;

final class FieldSet {
    private final int offset;
    private final Field primaryField;
    private final Field secondaryField;

    public FieldSet(int offset, Field primaryField, Field secondaryField) {
        this.offset = offset;
        this.primaryField = primaryField;
        this.secondaryField = secondaryField;
    }

    public Field getPrimaryField() {
        return primaryField;
    }

    public int getOffset() {
        return offset;
    }

    public Field getSecondaryField() {
        return secondaryField;
    }
}
