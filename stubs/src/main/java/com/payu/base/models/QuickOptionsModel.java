// Stand-in for the payment vendor's QuickOptionsModel (com.payu.base.models): the user's saved and recommended payment modes, plain data.
package com.payu.base.models;

import java.util.ArrayList;

public class QuickOptionsModel {
    public ArrayList<PaymentMode> quickOptionsList;
    public ArrayList<PaymentMode> recommendedOptionsList;

    public void setRecommendedOptionsList(ArrayList<PaymentMode> list) { recommendedOptionsList = list; }
}
