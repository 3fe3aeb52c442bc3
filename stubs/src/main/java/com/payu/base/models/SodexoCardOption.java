// Stand-in for the payment vendor's SodexoCardOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

public class SodexoCardOption extends CardOption {
    public String balance;
    public boolean isNewCard;
    public String walletUrn;
    public String loadAmount;
}
