package in.pelravex.mobileriskmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime, so the nullness marker can be read by reflection.
 */
@NullnessQualifier(when = NullState.UNKNOWN)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@QualifierAlias
@NullableMarker
public @interface Nullable {
}
