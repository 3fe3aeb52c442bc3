// Stand-in for the payment vendor's BnplOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

public class BnplOption extends PaymentOption {
    public Boolean isEligible;
}
