// Stand-in for the payment vendor core SDK's network helpers (renamed library type): the vendor's HTTPS hosts are not reachable from here, so no HTTPS connection is opened; JSON and stream helpers work as named.
package in.pelravex.mobileriskmanager;

import java.io.Closeable;
import java.io.IOException;
import javax.net.ssl.HttpsURLConnection;
import org.json.JSONObject;

public final class ApiUtils {
    private ApiUtils() {
    }

    /** No connection to the vendor's HTTPS hosts: callers take their "no connection" path. */
    public static HttpsURLConnection getHttpsConnection(String url, String postData) {
        return null;
    }

    /** No connection to the vendor's HTTPS hosts: callers take their "no connection" path. */
    public static HttpsURLConnection openConnection(HttpRequest request) {
        return null;
    }

    public static void closeStream(Closeable stream) {
        closeQuietly(stream);
    }

    public static void closeQuietly(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    public static double getDouble(JSONObject json, String key) {
        return json == null ? 0.0 : json.optDouble(key, 0.0);
    }

    public static String getString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? null : json.optString(key);
    }
}
