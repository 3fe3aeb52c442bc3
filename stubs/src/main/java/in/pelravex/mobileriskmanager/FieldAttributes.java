// Stand-in for com.google.gson.FieldAttributes (renamed); wraps the served one.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Annotation;

public final class FieldAttributes {
    private final com.google.gson.FieldAttributes real;

    FieldAttributes(com.google.gson.FieldAttributes real) {
        this.real = real;
    }

    public <T extends Annotation> T getAnnotation(Class<T> annotation) {
        return real.getAnnotation(annotation);
    }
}
