// Stand-in for the payment vendor's UpiConfig (com.payu.upisdk.bean): the UPI payment's merchant key, txn id, type and the URL it posts to.
package com.payu.upisdk.bean;

public class UpiConfig {
    private String merchantKey;
    private String transactionID;
    private String paymentType;
    private String postUrl;

    public String getMerchantKey() { return merchantKey; }
    public void setMerchantKey(String v) { merchantKey = v; }
    public String getTransactionID() { return transactionID; }
    public void setTransactionID(String v) { transactionID = v; }
    public String getPaymentType() { return paymentType; }
    public void setPaymentType(String v) { paymentType = v; }
    public String getPostUrl() { return postUrl; }
    public void setPostUrl(String v) { postUrl = v; }
}
