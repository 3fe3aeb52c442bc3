// Stand-in for the socket-verification base class (renamed library type): owns the verification progress dialog.
package in.pelravex.mobileriskmanager;

import android.app.Activity;
import com.payu.socketverification.widgets.PayUProgressDialog;

public class BaseFragment {
    public PayUProgressDialog progressDialog;

    public void showProgressDialog(Activity activity) {
        if (progressDialog == null) {
            progressDialog = new PayUProgressDialog(activity, null);
            progressDialog.setPayUDialogSettings(activity);
        }
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }
}
