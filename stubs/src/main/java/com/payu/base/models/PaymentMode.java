// Stand-in for the payment vendor's PaymentMode model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class PaymentMode implements Parcelable, Serializable {
    public String name;
    public PaymentType type;
    public String paymentId;
    public ArrayList<PaymentOption> optionDetail;
    public String l1OptionSubText;
    public boolean isGlobalVaultPaymentMode;
    public boolean isUnlockOptionsTile;
    public boolean isOfferValid;
    public boolean isBankDown;
    public boolean isPaymentModeDown;

    public PaymentMode() {
    }

    public PaymentMode(PaymentType type) {
        this.type = type;
    }

    public PaymentMode(PaymentType type, String paymentId) {
        this.type = type;
        this.paymentId = paymentId;
    }

    public ArrayList<PaymentOption> getOptionDetail() { return optionDetail; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaymentMode)) return false;
        PaymentMode other = (PaymentMode) o;
        return type == other.type && Objects.equals(paymentId, other.paymentId);
    }

    @Override
    public int hashCode() { return Objects.hash(type, paymentId); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<PaymentMode> CREATOR = new Creator<PaymentMode>() {
        @Override
        public PaymentMode createFromParcel(Parcel in) { return (PaymentMode) in.readSerializable(); }

        @Override
        public PaymentMode[] newArray(int size) { return new PaymentMode[size]; }
    };
}
