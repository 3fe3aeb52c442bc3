package `in`.pelravex.mobileriskmanager

import kotlin.annotation.AnnotationRetention

/**
 * This annotation is used for APIs that are experimental or unstable.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CONSTRUCTOR,
    AnnotationTarget.CLASS
)
/**
 * BINARY retention keeps the marker in compiled classes but hides it from runtime reflection.
 */
annotation class ExperimentalApi
