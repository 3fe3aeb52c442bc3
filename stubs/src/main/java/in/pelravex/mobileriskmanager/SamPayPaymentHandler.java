// Stand-in for the UPI SDK's Samsung Pay handler (renamed library type): opens the UPI link in the Samsung Pay app when one is installed.
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.payu.upisdk.PaymentOption;

public class SamPayPaymentHandler implements SamPayLauncher {
    @Override
    public void launch(Activity activity, String paymentParams) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?" + paymentParams));
        intent.setPackage(PaymentOption.SAMSUNGPAY.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 101);
        } else {
            AnalyticsLogger.log("Samsung Pay is not installed");
        }
    }
}
