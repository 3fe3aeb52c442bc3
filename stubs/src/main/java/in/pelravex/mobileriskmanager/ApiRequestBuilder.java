// Stand-in for the payment vendor core SDK's web-service request builder (renamed library type): key, command, version, payload and hash, set through set* or with*.
package in.pelravex.mobileriskmanager;

import java.util.LinkedHashMap;

public class ApiRequestBuilder {
    final LinkedHashMap<String, String> vars = new LinkedHashMap<>();
    String key, command, version, hash, userCredentials, payload;

    public void setKey(String v) { key = v; }
    public void setCommand(String v) { command = v; }
    public void setVersion(String v) { version = v; }
    public void setPayload(String v) { payload = v; }
    public void setUserCredentials(String v) { userCredentials = v; }
    public void setHash(String v) { hash = v; }

    public ApiRequestBuilder withKey(String v) { key = v; return this; }
    public ApiRequestBuilder withCommand(String v) { command = v; return this; }
    public ApiRequestBuilder withVersion(String v) { version = v; return this; }
    public ApiRequestBuilder withHash(String v) { hash = v; return this; }
    public ApiRequestBuilder withCardBin(String v) { vars.put("cardBin", v); return this; }
    public ApiRequestBuilder withAmount(String v) { vars.put("amount", v); return this; }
    public ApiRequestBuilder withAdditionalCharges(String v) { vars.put("additionalCharges", v); return this; }
    public ApiRequestBuilder withPercentageAdditionalCharges(String v) { vars.put("percentageAdditionalCharges", v); return this; }
    public ApiRequestBuilder withTxnId(String v) { vars.put("txnId", v); return this; }
    public ApiRequestBuilder withSiMode(String v) { vars.put("siMode", v); return this; }
}
