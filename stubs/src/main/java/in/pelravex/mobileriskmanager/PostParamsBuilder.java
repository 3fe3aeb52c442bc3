// Stand-in for the payment vendor core SDK's payment post-data builder (renamed library type): checks the mandatory fields and builds the form body with its SHA-512 hash over the fields and the salt.
package in.pelravex.mobileriskmanager;

import org.json.JSONException;
import org.json.JSONObject;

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
        fields.put("pg", params.getPaymentCode());
        fields.put("ccnum", params.getCardNumber());
        fields.put("ccname", params.getNameOnCard());
        fields.put("ccvv", params.getCvv());
        fields.put("ccexpmon", params.getExpiryMonth());
        fields.put("ccexpyr", params.getExpiryYear());
        fields.put("store_card", number(params.getStoreCard()));
        fields.put("store_card_token", params.getCardToken());
        fields.put("storecard_token_type", number(params.getCardTokenType()));
        fields.put("card_bin", params.getCardBin());
        fields.put("card_hash", params.getCardHash());
        fields.put("card_mask", params.getCardMask());
        fields.put("lookupId", params.getLookupId());
        fields.put("offer_key", params.getOfferKey());
        fields.put("subvention_amount", params.getSubventionAmount());
        fields.put("subvention_eligibility", params.getSubventionEligibility());
        fields.put("notifyurl", params.getNotifyURL());
        fields.put("splitRequest", params.getSplitPaymentDetails());
        fields.put("beneficiarydetail", json("beneficiaryAccountNumber", params.getBeneficiaryAccountNumber(),
                "ifscCode", params.getIfscCode()));
        StandingInstruction si = params.getSiParams();
        if (si != null) {
            fields.put("si", si.getSi());
            fields.put("si_details", siDetails(si));
            fields.put("free_trial", si.getFreeTrial() ? "1" : null);
            fields.put("cc_card_type", si.getCcCardType());
            fields.put("cc_category", si.getCcCategory());
        }
        fields.put("save_sodexo_card", number(params.getSaveSodexoCard()));
        fields.put("sodexo_source_id", params.getSodexoSourceId());
        fields.put("twid_customer_hash", params.getTwidCustomerHash());
        fields.put("walletUrn", params.getWalletUrn());
        fields.put("category", params.getCategory());
        fields.put("user_token", params.getUserToken());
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

    /** The gateway's documented form: the mandatory fields, udf1-udf5 and five empty fields joined with '|', then the salt. */
    private String hashText() {
        return String.join("|", params.getKey(), params.getTxnId(), params.getAmount(), params.getProductInfo(),
                params.getFirstName(), params.getEmail(), blank(params.getUdf1()), blank(params.getUdf2()),
                blank(params.getUdf3()), blank(params.getUdf4()), blank(params.getUdf5()), "", "", "", "", "", salt);
    }

    /** The standing instruction's billing and beneficiary details as the gateway's si_details JSON. */
    private static String siDetails(StandingInstruction si) {
        BillingDetails b = si.getBillingDetails() != null ? si.getBillingDetails() : new BillingDetails();
        BeneficiaryDetails d = si.getBeneficiaryDetails() != null ? si.getBeneficiaryDetails() : new BeneficiaryDetails();
        return json("billingAmount", b.getBillingAmount(), "billingCurrency", b.getBillingCurrency(),
                "billingCycle", b.getBillingCycle(), "billingInterval", b.getBillingInterval(), "billingDate", b.getBillingDate(),
                "paymentStartDate", b.getPaymentStartDate(), "paymentEndDate", b.getPaymentEndDate(), "remarks", b.getRemarks(),
                "billingLimit", b.getBillingLimit(), "billingRule", b.getBillingRule(), "beneficiaryName", d.getBeneficiaryName(),
                "beneficiaryAccountNumber", d.getBeneficiaryAccountNumber(), "beneficiaryIfsc", d.getBeneficiaryIfsc(),
                "beneficiaryAccountType", d.getBeneficiaryAccountType());
    }

    /** The name/value pairs that have a value as a JSON object's text, or null (left out) when none has. */
    private static String json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] != null) object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            return null;
        }
        return object.length() == 0 ? null : object.toString();
    }

    /** A number field's text, or null (left out) when it was not set. */
    private static String number(int value) {
        return value == 0 ? null : String.valueOf(value);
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
