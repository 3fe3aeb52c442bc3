// Stand-in for the payment vendor's SocketPaymentResponse (com.payu.socketverification.socket): the push/poll settings of a UPI initiate reply, plain data.
package com.payu.socketverification.socket;

public class SocketPaymentResponse {
    private String upiPushDisabled;
    private String pushServiceUrl;
    private String upiServicePollInterval;
    private String sdkUpiPushExpiry;
    private String sdkUpiVerificationInterval;

    public String getUpiPushDisabled() { return upiPushDisabled; }
    public void setUpiPushDisabled(String v) { upiPushDisabled = v; }
    public String getPushServiceUrl() { return pushServiceUrl; }
    public void setPushServiceUrl(String v) { pushServiceUrl = v; }
    public String getUpiServicePollInterval() { return upiServicePollInterval; }
    public void setUpiServicePollInterval(String v) { upiServicePollInterval = v; }
    public String getSdkUpiPushExpiry() { return sdkUpiPushExpiry; }
    public void setSdkUpiPushExpiry(String v) { sdkUpiPushExpiry = v; }
    public String getSdkUpiVerificationInterval() { return sdkUpiVerificationInterval; }
    public void setSdkUpiVerificationInterval(String v) { sdkUpiVerificationInterval = v; }
}
