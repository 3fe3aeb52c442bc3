package in.pelravex.lending.hybrid.di;

import in.pelravex.mobileriskmanager.AnnotationRetention;
import in.pelravex.mobileriskmanager.KotlinRetention;
import javax.inject.Scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime-retained scope for HybridComponent. No HybridModule binding uses it, so nothing is
 * cached per component.
 */
@KotlinRetention(AnnotationRetention.RUNTIME)
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface HybridScope {}
