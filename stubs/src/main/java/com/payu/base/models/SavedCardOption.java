// Stand-in for the payment vendor's SavedCardOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

public class SavedCardOption extends CardOption {
    public String cardToken;
}
