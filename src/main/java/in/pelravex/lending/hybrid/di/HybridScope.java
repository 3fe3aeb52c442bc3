/*
 * Scope annotation that marks HybridComponent; both the Kotlin and the Java retention annotations
 * keep it at runtime.
 */
package in.pelravex.lending.hybrid.di;

import kotlin.annotation.AnnotationRetention;
import javax.inject.Scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface HybridScope {}
