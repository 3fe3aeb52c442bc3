/*
 * Builds an ObjectDescription from the object's runtime simple class name, with null as second
 * argument.
 */
package in.pelravex.mobileriskmanager;

public final class ClassDescriptors {

    public static ObjectDescription describe(Object obj) {
        // A null obj throws NullPointerException here.
        Class<?> cls = obj.getClass();
        return new ObjectDescription(cls.getSimpleName(), null);
    }

}
