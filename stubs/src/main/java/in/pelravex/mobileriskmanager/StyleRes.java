// Stand-in for androidx.annotation.StyleRes under the name StyleRes.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface StyleRes {
}
