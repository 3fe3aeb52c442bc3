// Stand-in for the UPI SDK's session singleton (renamed library type): the callback, config, return URL and launchers of the running UPI payment.
package in.pelravex.mobileriskmanager;

import android.view.View;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

public enum UpiSessionHolder {
    SINGLETON;

    public PayUUPICallback upiCallback;
    public UpiConfig upiConfig;
    public String returnUrl;
    public SamPayLauncher samPayLauncher;
    public View customProgressView;
}
