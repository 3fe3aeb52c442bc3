// Stand-in for the payment vendor's NBOptions model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

import java.util.List;

public class NBOptions extends PaymentOption {
    public List<String> verificationModeList;
}
