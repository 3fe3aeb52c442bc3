// Stand-in for the payment vendor's PayUPaymentParams (com.payu.base.models): the merchant's payment parameters with their builder.
package com.payu.base.models;

import java.util.HashMap;
import java.util.List;

public class PayUPaymentParams {
    public String amount;
    public String transactionId;
    public String key;
    public String productInfo;
    public String surl;
    public String furl;
    public boolean isProduction;
    public HashMap<String, Object> additionalParams;
    public PayUSIParams payUSIParams;
    public String email;
    public String phone;
    public String firstName;
    public String userCredential;
    public String splitPaymentDetails;
    public String userToken;
    public SkuDetails skuDetails;
    public List<PayUBeneficiaryDetail> beneficiaryDetailsList;
    public String additionalCharges;
    public String percentageAdditionalCharges;

    public static class Builder {
        private final PayUPaymentParams params = new PayUPaymentParams();

        public Builder setAmount(String v) { params.amount = v; return this; }
        public Builder setTransactionId(String v) { params.transactionId = v; return this; }
        public Builder setKey(String v) { params.key = v; return this; }
        public Builder setProductInfo(String v) { params.productInfo = v; return this; }
        public Builder setSurl(String v) { params.surl = v; return this; }
        public Builder setFurl(String v) { params.furl = v; return this; }
        public Builder setIsProduction(boolean v) { params.isProduction = v; return this; }
        public Builder setAdditionalParams(HashMap<String, Object> v) { params.additionalParams = v; return this; }
        public Builder setPayUSIParams(PayUSIParams v) { params.payUSIParams = v; return this; }
        public Builder setEmail(String v) { params.email = v; return this; }
        public Builder setPhone(String v) { params.phone = v; return this; }
        public Builder setFirstName(String v) { params.firstName = v; return this; }
        public Builder setUserCredential(String v) { params.userCredential = v; return this; }
        public Builder setSplitPaymentDetails(String v) { params.splitPaymentDetails = v; return this; }
        public Builder setUserToken(String v) { params.userToken = v; return this; }
        public Builder setSkuDetails(SkuDetails v) { params.skuDetails = v; return this; }
        public Builder setBeneficiaryDetailsList(List<PayUBeneficiaryDetail> v) { params.beneficiaryDetailsList = v; return this; }
        public Builder setAdditionalCharges(String v) { params.additionalCharges = v; return this; }
        public Builder setPercentageAdditionalCharges(String v) { params.percentageAdditionalCharges = v; return this; }

        public PayUPaymentParams build() { return params; }
    }
}
