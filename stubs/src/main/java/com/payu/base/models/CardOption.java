// Stand-in for the payment vendor's CardOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

public class CardOption extends PaymentOption {
    public String cardNumber;
    public String cvv;
    public String expiryMonth;
    public String expiryYear;
    public String nameOnCard;
    public String cardAlias;
    public String lookupId;
    public String convertedAmount;
    public String convertedCurrency;
    public String offerKey;
}
