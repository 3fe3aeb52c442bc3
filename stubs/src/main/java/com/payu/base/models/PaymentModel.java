// Stand-in for the payment vendor's PaymentModel model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;

public class PaymentModel implements Parcelable, Serializable {
    public PaymentOption paymentOption;
    public PaymentFlowState paymentFlowState;
    public ArrayList<PaymentOption> paymentOptionList;

    public PaymentOption getPaymentOption() { return paymentOption; }

    public PaymentFlowState getPaymentFlowState() { return paymentFlowState; }

    public ArrayList<PaymentOption> getPaymentOptionList() { return paymentOptionList; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<PaymentModel> CREATOR = new Creator<PaymentModel>() {
        @Override
        public PaymentModel createFromParcel(Parcel in) { return (PaymentModel) in.readSerializable(); }

        @Override
        public PaymentModel[] newArray(int size) { return new PaymentModel[size]; }
    };
}
