// Stand-in for the payment vendor's PayUProgressDialog (com.payu.socketverification.widgets): a dialog showing the caller's view or a spinner.
package com.payu.socketverification.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

public class PayUProgressDialog extends Dialog {
    public PayUProgressDialog(Activity activity, View customView) {
        super(activity);
        if (customView != null) setContentView(customView);
    }

    public void setPayUDialogSettings(Activity activity) {
        setContentView(new ProgressBar(activity));
    }
}
