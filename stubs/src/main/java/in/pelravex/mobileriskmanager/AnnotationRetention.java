// Stand-in for kotlin.annotation.AnnotationRetention (renamed), the argument of KotlinRetention.
package in.pelravex.mobileriskmanager;

public enum AnnotationRetention {
    SOURCE, BINARY, RUNTIME
}
