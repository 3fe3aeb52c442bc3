// Stand-in for kotlinx.parcelize.Parcelize under its renamed name; the parcelize compiler plugin is told to treat it the same (pom.xml).
package `in`.pelravex.mobileriskmanager

@Target(AnnotationTarget.CLASS)
@Retention(kotlin.annotation.AnnotationRetention.BINARY)
annotation class Parcelize
