/*
 * Documented annotation kept at runtime whose empty target list lets it appear only as a member
 * value inside other annotations.
 */
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@TypeQualifierMarker
@HierarchyDefault
@ExtendsQualifier(TopQualifier.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InternalMarker {}
