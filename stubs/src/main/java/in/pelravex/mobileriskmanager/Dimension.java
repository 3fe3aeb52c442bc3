// Stand-in for androidx.annotation.Dimension under the name Dimension.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Dimension {
}
