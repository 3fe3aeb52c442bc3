// Stand-in for the UPI SDK's PhonePe handler (renamed library type): opens the UPI link in the PhonePe app; throws when it is not installed.
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;

public class PhonePePaymentHandler {
    public void makePayment(Activity activity, UpiConfig upiConfig) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("upi://pay?tr=" + upiConfig.getTransactionID()));
        intent.setPackage(PaymentOption.PHONEPE.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new ActivityNotFoundException("PhonePe is not installed");
        }
        activity.startActivityForResult(intent, 101);
    }
}
