// Stand-in for the payment vendor core SDK's payment post-data builder (renamed library type): checks the mandatory fields and builds the form body with its SHA-512 hash over the fields and the salt.
package in.pelravex.mobileriskmanager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostParamsBuilder {
    private final PayuBizParams params;
    private final String salt;

    public PostParamsBuilder(PayuBizParams params, String salt) {
        this.params = params;
        this.salt = salt;
    }

    public PaymentResponse getPaymentPostParams() {
        PaymentResponse response = new PaymentResponse();
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        fields.put("key", params.getKey());
        fields.put("txnid", params.getTxnId());
        fields.put("amount", params.getAmount());
        fields.put("productinfo", params.getProductInfo());
        fields.put("firstname", params.getFirstName());
        fields.put("email", params.getEmail());
        fields.put("surl", params.getSurl());
        fields.put("furl", params.getFurl());
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() == null || field.getValue().isEmpty()) {
                return error(response, 5002, "Mandatory param " + field.getKey() + " is missing");
            }
        }
        try {
            Double.parseDouble(params.getAmount());
        } catch (NumberFormatException e) {
            return error(response, 5003, "Invalid amount " + params.getAmount());
        }
        fields.put("udf1", params.getUdf1());
        fields.put("udf2", params.getUdf2());
        fields.put("udf3", params.getUdf3());
        fields.put("udf4", params.getUdf4());
        fields.put("udf5", params.getUdf5());
        fields.put("phone", params.getPhone());
        fields.put("bankcode", params.getBankCode());
        fields.put("vpa", params.getVpa());
        fields.put("user_credentials", params.getUserCredentials());
        String hash = params.getHash();
        if ((hash == null || hash.isEmpty()) && salt != null) hash = sha512(hashText());
        if (hash == null || hash.isEmpty()) return error(response, 5004, "Mandatory param hash is missing");
        fields.put("hash", hash);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() == null) continue;
            if (body.length() > 0) body.append('&');
            try {
                body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            } catch (Exception e) {
                body.append(field.getKey()).append('=').append(field.getValue());
            }
        }
        response.setCode(0);
        response.setStatus("SUCCESS");
        response.setResult(body.toString());
        return response;
    }

    /** The mandatory fields and udf1-udf5 joined with '|', then the salt. */
    private String hashText() {
        return String.join("|", params.getKey(), params.getTxnId(), params.getAmount(), params.getProductInfo(),
                params.getFirstName(), params.getEmail(), blank(params.getUdf1()), blank(params.getUdf2()),
                blank(params.getUdf3()), blank(params.getUdf4()), blank(params.getUdf5()), salt);
    }

    private static String blank(String v) {
        return v == null ? "" : v;
    }

    private static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static PaymentResponse error(PaymentResponse response, int code, String message) {
        response.setCode(code);
        response.setStatus("ERROR");
        response.setResult(message);
        return response;
    }
}
