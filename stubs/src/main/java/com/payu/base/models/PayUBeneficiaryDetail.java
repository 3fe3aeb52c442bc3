// Stand-in for the payment vendor's PayUBeneficiaryDetail (com.payu.base.models): a beneficiary account with its builder.
package com.payu.base.models;

public class PayUBeneficiaryDetail {
    public String beneficiaryAccountNumber;
    public String beneficiaryIfsc;

    public static class Builder {
        private final PayUBeneficiaryDetail detail = new PayUBeneficiaryDetail();

        public Builder setBeneficiaryAccountNumber(String v) { detail.beneficiaryAccountNumber = v; return this; }
        public Builder setBeneficiaryIfsc(String v) { detail.beneficiaryIfsc = v; return this; }

        public PayUBeneficiaryDetail build() { return detail; }
    }
}
