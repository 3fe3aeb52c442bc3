/*
 * Marks classes, keeping the mark in compiled binaries but not at runtime.
 */
package `in`.pelravex.mobileriskmanager

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class InternalApi
