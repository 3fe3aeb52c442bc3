// Stand-in for the UPI SDK's payment helper (renamed library type): reads the "k=v&k=v" post parameters, builds the upi://pay link and analytics lines.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.net.Uri;
import com.payu.upisdk.PaymentOption;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentUtils {

    public static Map<String, String> getParamsMap(String params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) return map;
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The UPI flow named by the "bankcode" parameter; null for a collect (VPA) payment. */
    public PaymentOption getPaymentOption(String params) {
        String bankCode = getParamValue(params, "bankcode");
        if (bankCode == null) return null;
        switch (bankCode.toUpperCase()) {
            case "INTENT":
                return PaymentOption.UPI_INTENT;
            case "INTENTTPV":
                return PaymentOption.UPI_INTENT_TPV;
            case "TEZ":
                return PaymentOption.TEZ;
            case "TEZTPV":
                return PaymentOption.TEZ_TPV;
            case "PPINTENT":
                return PaymentOption.PHONEPE;
            case "SAMPAY":
                return PaymentOption.SAMSUNGPAY;
            default:
                return null;
        }
    }

    /** Looks the key up as given, then case-insensitively ("txnId" finds "txnid"). */
    public String getParamValue(String params, String key) {
        Map<String, String> map = getParamsMap(params);
        if (map.containsKey(key)) return map.get(key);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) return entry.getValue();
        }
        return null;
    }

    public String buildUpiUri(String vpa, String name, String amount, String txnId, String refId, String currency) {
        return new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", vpa)
                .appendQueryParameter("pn", name)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("tid", txnId)
                .appendQueryParameter("tr", refId)
                .appendQueryParameter("cu", currency)
                .build().toString();
    }

    /** The Google Pay in-app module is not part of this build; the other flows need no module. */
    public static boolean isPaymentModuleImported(PaymentOption option) {
        return option != PaymentOption.TEZ && option != PaymentOption.TEZ_TPV;
    }

    /** The verify reply is the JSON {"result":{...}}; anything else gives "". */
    public static String parseVerifyResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.has("result") ? json.toString() : "";
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    public static String buildAnalyticsEvent(Context context, String category, String label, String key, String txnId) {
        JSONObject event = new JSONObject();
        try {
            event.put("package", context.getPackageName());
            event.put("category", category);
            event.put("label", label);
            event.put("key", key);
            event.put("txnid", txnId);
        } catch (JSONException ignored) {
        }
        return event.toString();
    }
}
