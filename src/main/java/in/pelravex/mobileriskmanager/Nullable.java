/*
 * Marks a field, method result or parameter that may be null. As a JSR-305 nickname for Nonnull
 * with unknown nullness, analysis tools read it that way, and it is kept at runtime.
 */
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

@Nonnull(when = When.UNKNOWN)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@TypeQualifierNickname
@Documented
public @interface Nullable {
}
