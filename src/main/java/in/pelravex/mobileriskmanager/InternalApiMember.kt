/*
 * Marker annotation with no members, applicable to functions, fields, constructors and property
 * getters, but not to classes.
 */
package `in`.pelravex.mobileriskmanager

import kotlin.annotation.AnnotationRetention

/**
 * Binary retention keeps it in class files but hides it from reflection.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.FIELD,
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.PROPERTY_GETTER,
)
annotation class InternalApiMember
