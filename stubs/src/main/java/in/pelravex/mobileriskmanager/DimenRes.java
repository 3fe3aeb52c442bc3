// Stand-in for androidx.annotation.DimenRes under the name DimenRes.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DimenRes {
}
