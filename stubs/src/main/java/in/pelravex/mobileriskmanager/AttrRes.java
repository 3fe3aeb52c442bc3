// Stand-in for androidx.annotation.AttrRes under the name AttrRes.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AttrRes {
}
