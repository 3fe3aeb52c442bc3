// Stand-in for androidx.annotation.WorkerThread under a renamed name.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Background {
}
