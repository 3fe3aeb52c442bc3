// Stand-in for kotlinx.parcelize.Parcelize under its renamed name; the parcelize compiler plugin is told to treat it the same (pom.xml).
package `in`.pelravex.mobileriskmanager

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Parcelize
