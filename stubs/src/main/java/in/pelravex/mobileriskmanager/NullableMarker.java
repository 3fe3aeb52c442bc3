// Stand-in for javax.annotation.CheckForNull-style marker (renamed JSR-305 meta-annotation).
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NullableMarker {

}
