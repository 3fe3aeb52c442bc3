// Stand-in for the payment vendor core SDK's web-service post-data builder (renamed library type): checks key and command and builds the form body (code 0), or names what is missing.
package in.pelravex.mobileriskmanager;

import java.net.URLEncoder;
import java.util.Map;
import org.json.JSONObject;

public class ApiRequestExecutor {
    private final ApiRequestBuilder builder;

    public ApiRequestExecutor(ApiRequestBuilder builder) {
        this.builder = builder;
    }

    public PaymentResponse execute() {
        PaymentResponse response = new PaymentResponse();
        String missing = builder.key == null || builder.key.isEmpty() ? "key"
                : builder.command == null || builder.command.isEmpty() ? "command" : null;
        if (missing != null) {
            response.setCode(5001);
            response.setStatus("ERROR");
            response.setResult("Mandatory param " + missing + " is missing");
            return response;
        }
        String var1 = builder.payload;
        if (var1 == null) {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, String> e : builder.vars.entrySet()) json.put(e.getKey(), e.getValue());
            } catch (Exception ignored) {
            }
            var1 = builder.userCredentials != null ? builder.userCredentials : json.toString();
        }
        StringBuilder body = new StringBuilder();
        append(body, "key", builder.key);
        append(body, "command", builder.command);
        append(body, "var1", var1);
        append(body, "version", builder.version);
        append(body, "hash", builder.hash);
        response.setCode(0);
        response.setStatus("SUCCESS");
        response.setResult(body.toString());
        return response;
    }

    public PaymentResponse getResponse() { return execute(); }

    private static void append(StringBuilder body, String name, String value) {
        if (value == null) return;
        if (body.length() > 0) body.append('&');
        try {
            body.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (Exception e) {
            body.append(name).append('=').append(value);
        }
    }
}
