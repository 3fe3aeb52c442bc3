// Stand-in for the socket-verification analytics/result helper (renamed library type): event lines, result wrapping and the network check.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventBuilder {

    public static String buildEvent(Context context, String category, String label, String value,
                                    String sessionId, String requestId, String extra) {
        JSONObject event = new JSONObject();
        try {
            event.put("package", context.getPackageName());
            event.put("category", category);
            event.put("label", label);
            event.put("value", value);
            event.put("session_id", sessionId);
            event.put("request_id", requestId);
            event.put("extra", extra);
        } catch (JSONException ignored) {
        }
        return event.toString();
    }

    public static String build(Context context, String category, String label, String value,
                               String sessionId, String requestId, String extra) {
        return buildEvent(context, category, label, value, sessionId, requestId, extra);
    }

    /** Wraps a server "result" (a JSON object, or a bare status) as {"result":{...,"status":..}}. */
    public static String formatResult(String result) {
        JSONObject wrapped = new JSONObject();
        try {
            JSONObject inner;
            try {
                inner = new JSONObject(result);
            } catch (JSONException notJson) {
                inner = new JSONObject().put("status", result);
            }
            wrapped.put("result", inner);
        } catch (JSONException ignored) {
        }
        return wrapped.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
