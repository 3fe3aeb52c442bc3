// Stand-in for the payment vendor's PayUSIParams (com.payu.base.models): standing-instruction parameters with their builder.
package com.payu.base.models;

public class PayUSIParams {
    public boolean isFreeTrial;
    public String billingAmount;
    public String billingCurrency;
    public PayUBillingCycle billingCycle;
    public int billingInterval;
    public String paymentStartDate;
    public String paymentEndDate;
    public String remarks;
    public PayuBillingLimit billingLimit;
    public PayuBillingRule billingRule;
    public boolean enachEnableFeedback;

    public static class Builder {
        private final PayUSIParams params = new PayUSIParams();

        public Builder setIsFreeTrial(boolean v) { params.isFreeTrial = v; return this; }
        public Builder setBillingAmount(String v) { params.billingAmount = v; return this; }
        public Builder setBillingInterval(int v) { params.billingInterval = v; return this; }
        public Builder setPaymentStartDate(String v) { params.paymentStartDate = v; return this; }
        public Builder setPaymentEndDate(String v) { params.paymentEndDate = v; return this; }
        public Builder setBillingCycle(PayUBillingCycle v) { params.billingCycle = v; return this; }
        public Builder setRemarks(String v) { params.remarks = v; return this; }
        public Builder setBillingCurrency(String v) { params.billingCurrency = v; return this; }
        public Builder setBillingLimit(PayuBillingLimit v) { params.billingLimit = v; return this; }
        public Builder setBillingRule(PayuBillingRule v) { params.billingRule = v; return this; }

        public PayUSIParams build() { return params; }
    }
}
