// Stand-in for the payment vendor's CardBinInfo model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

import java.io.Serializable;

public class CardBinInfo implements Serializable {
    public CardType cardType;
    public CardScheme cardScheme;
    public boolean isDomestic;
    public String issuingBank;
    public Double additionalCharge;
    public Double gstFlatValue;
    public Double gstPercentageValue;
    public boolean isSiSupported;
    public boolean isBankDown;
    public String cardCategory;
    public String message;
    public EMIOption emiOption;
    public String bankCode;
    public String binNumber;

    public boolean getBankDown() { return isBankDown; }

    public void setBankDown(boolean value) { isBankDown = value; }
}
