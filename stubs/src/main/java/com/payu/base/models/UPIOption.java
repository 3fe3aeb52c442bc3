// Stand-in for the payment vendor's UPIOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

public class UPIOption extends PaymentOption {
    public String vpa;
    public String appName;
    public String packageName;
}
