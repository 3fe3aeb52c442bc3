// Stand-in for kotlin.jvm.internal.SourceDebugExtension (renamed), the Kotlin debug-metadata annotation.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ah7 {
    String value();
}
