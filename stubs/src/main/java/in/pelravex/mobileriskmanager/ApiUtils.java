// Stand-in for the payment vendor core SDK's network helpers (renamed library type): HTTPS connections go to the payment-service stand-in named by the system property "payu.service.url" (none without it); JSON and stream helpers work as named.
package in.pelravex.mobileriskmanager;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUtils {
    private ApiUtils() {
    }

    /** POSTs the form data to the URL's path on the payment service; null (no connection) when no service is set. */
    public static HttpsURLConnection getHttpsConnection(String url, String postData) throws IOException {
        return open(url, "POST", null, "application/x-www-form-urlencoded", null, postData);
    }

    /** Sends the request to its URL's path on the payment service; null (no connection) when no service is set. */
    public static HttpsURLConnection openConnection(HttpRequest request) throws IOException {
        return open(request.url, request.method.name(), request.headers, request.contentType, request.userAgent, request.postData);
    }

    /**
     * The service hands out its TLS address and certificate at {payu.service.url}/tls; the
     * connection trusts that certificate only.
     */
    private static HttpsURLConnection open(String url, String method, Map<String, String> headers, String contentType,
                                           String userAgent, String body) throws IOException {
        String base = System.getProperty("payu.service.url");
        if (base == null) return null;
        HttpsURLConnection connection;
        try (InputStream in = new URL(base + "/tls").openStream()) {
            JSONObject tls = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            connection = (HttpsURLConnection) new URL(tls.optString("url") + new URL(url).getFile()).openConnection();
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("service", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(tls.optString("cert")))));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, trust.getTrustManagers(), null);
            connection.setSSLSocketFactory(ssl.getSocketFactory());
        } catch (GeneralSecurityException | JSONException e) {
            throw new IOException(e);
        }
        connection.setRequestMethod(method);
        if (headers != null) headers.forEach(connection::setRequestProperty);
        if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
        if (userAgent != null && !userAgent.isEmpty()) connection.setRequestProperty("User-Agent", userAgent);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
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
