// Stand-in for the payment vendor's EMIOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

import com.payu.base.models.calculateEmi.NceDiscount;
import java.util.ArrayList;

public class EMIOption extends PaymentOption {
    public String bankShortName;
    public EmiType emiType;
    public int months;
    public double emiValue;
    public double interestRate;
    public double interestCharged;
    public int minimumTxnAmount;
    public int maximumTxnAmount;
    public ArrayList<String> supportedBins;
    public boolean isEligible;
    public boolean isNoCostEmi;
    public boolean isOfferAvailable;
    public Double lowestInterestRate;
    public double totalPayableAmount;
    public NceDiscount nceDiscount;
    public NceDiscount offerDiscount;
    public Double processingFee;
    public String processingFeeMessage;

    public boolean getNoCostEmi() { return isNoCostEmi; }

    public void setNoCostEmi(boolean value) { isNoCostEmi = value; }

    public boolean getOfferAvailable() { return isOfferAvailable; }

    public void setOfferAvailable(boolean value) { isOfferAvailable = value; }
}
