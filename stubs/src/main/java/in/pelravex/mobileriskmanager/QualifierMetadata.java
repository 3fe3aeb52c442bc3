// Stand-in for dagger.internal.QualifierMetadata (renamed): generated-code metadata.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface QualifierMetadata {
    String[] value() default {};
}
