// Stand-in for the UPI SDK's analytics/log helper (renamed library type): one in-memory analytics sink per process, debug log lines to logcat.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.util.Log;
import com.payu.payuanalytics.analytics.model.PayUAnalytics;

public final class AnalyticsLogger {
    private static PayUAnalytics analytics;

    private AnalyticsLogger() {
    }

    public static synchronized PayUAnalytics getAnalytics(Context context) {
        if (analytics == null) analytics = new PayUAnalytics();
        return analytics;
    }

    public static void log(String message) {
        Log.d("UpiSdk", String.valueOf(message));
    }
}
