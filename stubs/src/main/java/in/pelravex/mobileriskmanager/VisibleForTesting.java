// Stand-in for androidx.annotation.VisibleForTesting under the name the plug-ins use.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {}
