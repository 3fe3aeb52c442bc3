// Stand-ins for library annotations the utility copies use under other names (androidx.annotation, Guava, Checker Framework, Play services, window, navigation).
package `in`.pelravex.mobileriskmanager

import kotlin.reflect.KClass

typealias IdRes = androidx.annotation.IdRes

/** Guava's nullable / non-null markers. */
annotation class Nullable2
annotation class NonNull2

/** Guava's "not for every platform" and "compatible" markers. */
annotation class PlatformSpecific
annotation class Annotated
annotation class Marker

/** Checker Framework qualifier meta-annotations. */
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class TypeQualifierMarker
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class HierarchyDefault
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class ExtendsQualifier(val value: KClass<out Annotation>)
annotation class TopQualifier

/** Play services' interface marker. */
annotation class InterfaceMarker

/** androidx.window's experimental-API marker. */
annotation class ExperimentalContract

/** navigation's destination DSL marker. */
@DslMarker
annotation class NavigatorDestination

/** RxJava's nullable marker. */
annotation class CanBeNull
