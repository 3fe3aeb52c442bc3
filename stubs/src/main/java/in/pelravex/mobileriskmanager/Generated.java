// Stand-in for javax.annotation.processing.Generated (renamed): generated-code marker.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface Generated {
    String[] value() default {};
}
