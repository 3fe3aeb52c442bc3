// Stand-in for javax.annotation.Nonnull (renamed): a nullness qualifier with its NullState.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NullnessQualifier {
    NullState when() default NullState.ALWAYS;
}
