/*
 * Builds payment post parameters from a loosely typed request map. buildPaymentParams copies the
 * core fields into a PayuBizParams unconditionally and optional fields only when their keys are
 * present. It parses the nested "si_params" map into a StandingInstruction, then passes the result
 * and the salt to PostParamsBuilder, whose response it returns. The pre-filled error response is
 * returned only when the standing-instruction block throws.
 */
package in.pelravex.mobileriskmanager;

import java.util.HashMap;

public class PaymentRequestBuilder {
    /**
     * Read directly on every call, so replacing or mutating this map changes the next build.
     */
    public HashMap<String, Object> params;
    public PaymentRequestBuilder(HashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * The salt is not used here; it goes straight to PostParamsBuilder along with the collected
     * fields.
     */
    public PaymentResponse buildPaymentParams(String salt) {
        // Returned only from the standing-instruction catch below, where its result text is
        // overwritten; code 5001 and status "ERROR" carry over unchanged.
        PaymentResponse validationResponse = new PaymentResponse();
        validationResponse.setCode(5001);
        validationResponse.setStatus("ERROR");
        validationResponse.setResult("MANDATORY_PRAMS_NOT_PASSED");
        PayuBizParams payuBizParams = new PayuBizParams();
        // Core fields are read without a presence check, so a missing key passes null to
        // StringUtils.valueOf.
        payuBizParams.setKey(StringUtils.valueOf(this.params.get("key")));
        payuBizParams.setProductInfo(StringUtils.valueOf(this.params.get("product_info")));
        payuBizParams.setFirstName(StringUtils.valueOf(this.params.get("first_name")));
        payuBizParams.setEmail(StringUtils.valueOf(this.params.get("email")));
        payuBizParams.setTxnId(StringUtils.valueOf(this.params.get("transaction_id")));
        payuBizParams.setAmount(StringUtils.valueOf(this.params.get("amount")));
        payuBizParams.setSurl(StringUtils.valueOf(this.params.get("android_surl")));
        payuBizParams.setFurl(StringUtils.valueOf(this.params.get("android_furl")));
        // additional_param is read only when it is a HashMap. Otherwise each udf field is set to
        // an empty value.
        if (this.params.get("additional_param") instanceof HashMap) {
            HashMap hashMap = (HashMap) this.params.get("additional_param");
            payuBizParams.setUdf1(StringUtils.valueOf(hashMap.get("udf1")));
            payuBizParams.setUdf2(StringUtils.valueOf(hashMap.get("udf2")));
            payuBizParams.setUdf3(StringUtils.valueOf(hashMap.get("udf3")));
            payuBizParams.setUdf4(StringUtils.valueOf(hashMap.get("udf4")));
            payuBizParams.setUdf5(StringUtils.valueOf(hashMap.get("udf5")));
        } else {
            payuBizParams.setUdf1("");
            payuBizParams.setUdf2("");
            payuBizParams.setUdf3("");
            payuBizParams.setUdf4("");
            payuBizParams.setUdf5("");
        }
        payuBizParams.setPhone(StringUtils.valueOf(this.params.get("phone")));
        // The hash comes from the nested "hashes" map under "payment"; this cast and lookup sit
        // outside any try block, so an exception here propagates to the caller.
        payuBizParams.setHash(StringUtils.valueOf((((HashMap) this.params.get("hashes"))).get("payment")));

        // From here on, each optional field is set only when its key exists; absent keys leave
        // PayuBizParams' own value in place.
        if (this.params.containsKey("lookup_id"))
            payuBizParams.setLookupId(StringUtils.valueOf(this.params.get("lookup_id")));

        if (this.params.containsKey("card_number"))
            payuBizParams.setCardNumber(StringUtils.valueOf(this.params.get("card_number")));
        if (this.params.containsKey("cvv"))
            payuBizParams.setCvv(StringUtils.valueOf(this.params.get("cvv")));
        if (this.params.containsKey("expiry_month"))
            payuBizParams.setExpiryMonth(StringUtils.valueOf(this.params.get("expiry_month")));
        if (this.params.containsKey("expiry_year"))
            payuBizParams.setExpiryYear(StringUtils.valueOf(this.params.get("expiry_year")));
        if (this.params.containsKey("name_on_card"))
            payuBizParams.setNameOnCard(StringUtils.valueOf(this.params.get("name_on_card")));
        if (this.params.containsKey("store_card"))
            payuBizParams.setStoreCard(StringUtils.parseInt(StringUtils.valueOf(this.params.get("store_card"))));
        if (this.params.containsKey("user_credentials"))
            payuBizParams.setUserCredentials(StringUtils.valueOf(this.params.get("user_credentials")));
        if (this.params.containsKey("card_token"))
            payuBizParams.setCardToken(StringUtils.valueOf(this.params.get("card_token")));
        if (this.params.containsKey("offer_key"))
            payuBizParams.setOfferKey(StringUtils.valueOf(this.params.get("offer_key")));
        if (this.params.containsKey("card_bin"))
            payuBizParams.setCardBin(StringUtils.valueOf(this.params.get("card_bin")));
        if (this.params.containsKey("subvention_amount"))
            payuBizParams.setSubventionAmount(StringUtils.valueOf(this.params.get("subvention_amount")));
        if (this.params.containsKey("notify_url"))
            payuBizParams.setNotifyURL(StringUtils.valueOf(this.params.get("notify_url")));
        if (this.params.containsKey("split_Payment_Details"))
            payuBizParams.setSplitPaymentDetails(StringUtils.valueOf(this.params.get("split_Payment_Details")));

        if (this.params.containsKey("beneficiary_account_number")) {
            payuBizParams.setBeneficiaryAccountNumber(StringUtils.valueOf(this.params.get("beneficiary_account_number")));
        }

        if (this.params.containsKey("beneficiary_ifsc")) {
            payuBizParams.setIfscCode(StringUtils.valueOf(this.params.get("beneficiary_ifsc")));
        }

        if (this.params.containsKey("bank_code")) {
            payuBizParams.setBankCode(StringUtils.valueOf(this.params.get("bank_code")));
        }
        // The whole standing-instruction parse sits inside one try, so any exception (a missing
        // "si_details", a wrong map type, a failed parse) ends the build by returning the error
        // response instead of throwing.
        if (this.params.containsKey("si_params")) {
            try {
                StandingInstruction si = new StandingInstruction();
                HashMap siParams = (HashMap) this.params.get("si_params");
                BeneficiaryDetails beneficiaryDetails = new BeneficiaryDetails();
                // Beneficiary details are optional; without them setBeneficiaryDetails is never
                // called.
                if (siParams != null && siParams.containsKey("beneficiary_details")) {
                    HashMap beneficiaryDetailsMap = (HashMap) siParams.get("beneficiary_details");
                    beneficiaryDetails.setBeneficiaryAccountNumber(StringUtils.valueOf(beneficiaryDetailsMap.get("beneficiary_account_number")));
                    beneficiaryDetails.setBeneficiaryIfsc(StringUtils.valueOf(beneficiaryDetailsMap.get("beneficiary_ifsc")));
                    beneficiaryDetails.setBeneficiaryName(StringUtils.valueOf(beneficiaryDetailsMap.get("beneficiary_name")));
                    // Only a type that parses to 1 gives CURRENT; any other value, for example 0
                    // or 2, gives SAVINGS.
                    beneficiaryDetails.setBeneficiaryAccountType(StringUtils.parseInt(StringUtils.valueOf(beneficiaryDetailsMap.get("beneficiary_account_type"))) == 1 ? AccountType.CURRENT : AccountType.SAVINGS);
                    si.setBeneficiaryDetails(beneficiaryDetails);
                }

                BillingDetails billingDetails = new BillingDetails();
                // "si_details" is required: if siParams is null or lacks this key, a
                // NullPointerException is thrown on this or the next line, and the catch returns
                // the error response.
                HashMap siDetailsMap = (HashMap) siParams.get("si_details");
                billingDetails.setBillingAmount(StringUtils.valueOf(siDetailsMap.get("billing_amount")));
                billingDetails.setBillingCurrency(StringUtils.valueOf(siDetailsMap.get("billing_currency")));
                // Starts as ONCE, so a missing value (String.valueOf gives the text "null") or an
                // unmatched one keeps ONCE; matching is case-sensitive, so "monthly" also stays
                // ONCE.
                BillingCycle billingCycle = BillingCycle.ONCE;
                switch (String.valueOf(siDetailsMap.get("billing_cycle"))) {
                    case "YEARLY":
                        billingCycle = BillingCycle.YEARLY;
                        break;
                    case "MONTHLY":
                        billingCycle = BillingCycle.MONTHLY;
                        break;
                    case "WEEKLY":
                        billingCycle = BillingCycle.WEEKLY;
                        break;
                    case "ADHOC":
                        billingCycle = BillingCycle.ADHOC;
                        break;
                    case "DAILY":
                        billingCycle = BillingCycle.DAILY;
                        break;
                }
                billingDetails.setBillingCycle(billingCycle);
                billingDetails.setBillingDate(StringUtils.valueOf(siDetailsMap.get("billing_date")));
                billingDetails.setBillingInterval(StringUtils.parseInt(StringUtils.valueOf(siDetailsMap.get("billing_interval"))));
                // There is no default branch, so any value other than "BEFORE" or "AFTER" leaves
                // the billing limit unset.
                switch (String.valueOf(siDetailsMap.get("billing_limit"))) {
                    case "BEFORE":
                        billingDetails.setBillingLimit(BillingLimit.BEFORE);
                        break;
                    case "AFTER":
                        billingDetails.setBillingLimit(BillingLimit.AFTER);
                        break;
                }

                // When the rule is set, only the exact text "MAX" selects BillingRule.MAX; any
                // other value, including an absent one read as the text "null", selects EXACT.
                if (StringUtils.valueOf(String.valueOf(siDetailsMap.get("billing_rule"))) != null)
                    billingDetails.setBillingRule(String.valueOf(siDetailsMap.get("billing_rule")).equals("MAX") ? BillingRule.MAX : BillingRule.EXACT);

                billingDetails.setPaymentEndDate(StringUtils.valueOf(siDetailsMap.get("payment_end_date")));
                billingDetails.setPaymentStartDate(StringUtils.valueOf(siDetailsMap.get("payment_start_date")));
                if (siDetailsMap.containsKey("remarks"))
                    billingDetails.setRemarks(StringUtils.valueOf(siDetailsMap.get("remarks")));
                si.setBillingDetails(billingDetails);
                si.setCcCardType(StringUtils.valueOf(siParams.get("cc_card_type")));
                si.setCcCategory(StringUtils.valueOf(siParams.get("cc_category")));
                // Only "true" in any letter case marks a free trial; any other text gives false.
                si.setFreeTrial(Boolean.parseBoolean(StringUtils.valueOf(siParams.get("is_free_trial"))));
                si.setSi(StringUtils.valueOf(siParams.get("si")));
                // The instruction is attached only after every field above has parsed, so a
                // partial instruction is never stored.
                payuBizParams.setSiParams(si);
            } catch (Exception e) {
                validationResponse.setResult("Invalid standing instructions details");
                return validationResponse;
            }
        }
        if (this.params.containsKey("save_sodexo_card"))
            payuBizParams.setSaveSodexoCard(StringUtils.parseInt(StringUtils.valueOf(this.params.get("save_sodexo_card"))));
        if (this.params.containsKey("card_token_type"))
            payuBizParams.setCardTokenType(StringUtils.parseInt(StringUtils.valueOf(this.params.get("card_token_type"))));
        if (this.params.containsKey("subvention_eligibility"))
            payuBizParams.setSubventionEligibility(StringUtils.valueOf(this.params.get("subvention_eligibility")));
        if (this.params.containsKey("twid_customer_hash"))
            payuBizParams.setTwidCustomerHash(StringUtils.valueOf(this.params.get("twid_customer_hash")));
        if (this.params.containsKey("sodexo_source_id"))
            payuBizParams.setSodexoSourceId(StringUtils.valueOf(this.params.get("sodexo_source_id")));
        if (this.params.containsKey("walletUrn"))
            payuBizParams.setWalletUrn(StringUtils.valueOf(this.params.get("walletUrn")));
        if (this.params.containsKey("category"))
            payuBizParams.setCategory(StringUtils.valueOf(this.params.get("category")));
        if (this.params.containsKey("userToken"))
            payuBizParams.setUserToken(StringUtils.valueOf(this.params.get("userToken")));
        // These lines read the same params field as this.params above.
        if (params.containsKey("vpa"))
            payuBizParams.setVpa(StringUtils.valueOf(params.get("vpa")));
        if (params.containsKey("payment_code"))
            payuBizParams.setPaymentCode(StringUtils.valueOf(params.get("payment_code")));
        if (params.containsKey("card_hash"))
            payuBizParams.setCardHash(StringUtils.valueOf(params.get("card_hash")));
        if (params.containsKey("card_mask"))
            payuBizParams.setCardMask(StringUtils.valueOf(params.get("card_mask")));
        // The final post parameters, and any further checks on them, come from PostParamsBuilder;
        // its response is returned unchanged.
        PostParamsBuilder postParamsBuilder = new PostParamsBuilder(payuBizParams, salt);
        return postParamsBuilder.getPaymentPostParams();
    }
}
