// Stand-in for the UPI SDK's Google Pay handler (renamed library type): the Google Pay in-app module is not part of this build, so it always throws.
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import com.payu.upisdk.bean.UpiConfig;

public class TezPaymentHandler {
    public void makePayment(Activity activity, UpiConfig upiConfig) {
        throw new IllegalStateException("Google Pay in-app module is not available");
    }
}
