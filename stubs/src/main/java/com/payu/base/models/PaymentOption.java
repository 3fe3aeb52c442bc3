// Stand-in for the payment vendor's PaymentOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;

public class PaymentOption implements Parcelable, Serializable, Cloneable {
    public String bankName;
    public PaymentType paymentType;
    public Double additionalCharge;
    public Double gstPercentageValue;
    public Object otherParams;
    public ArrayList<PaymentOption> optionList;
    public CardBinInfo cardBinInfo;
    public String bankCode;
    public String phoneNumber;
    public boolean isBankDown;
    public boolean isBankOption;
    public String imageURL;
    public Long imageUpdatedOn;
    public String category;
    public int priority;
    public boolean isSecureWebview;
    public String pgAppVersion;
    public String subText;
    public String ifscCode;
    public String accountNumber;
    public boolean shouldSaveCard;
    public ArrayList<String> upiHandles = new ArrayList<>();
    public int fetchedStatus;

    public PaymentType getPaymentType() { return paymentType; }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>() {
        @Override
        public PaymentOption createFromParcel(Parcel in) { return (PaymentOption) in.readSerializable(); }

        @Override
        public PaymentOption[] newArray(int size) { return new PaymentOption[size]; }
    };
}
