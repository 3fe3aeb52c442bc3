// Stand-in for the UPI SDK's Samsung Pay launcher interface (renamed library type).
package in.pelravex.mobileriskmanager;

import android.app.Activity;

public interface SamPayLauncher {
    void launch(Activity activity, String paymentParams);
}
