// Stand-in for javax.annotation.meta.TypeQualifierNickname (renamed): marks a qualifier alias.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface QualifierAlias {

}
