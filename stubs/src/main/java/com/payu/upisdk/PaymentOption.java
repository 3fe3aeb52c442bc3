// Stand-in for the payment vendor's UPI-SDK PaymentOption enum (com.payu.upisdk): the UPI flows and the app package each one opens.
package com.payu.upisdk;

public enum PaymentOption {
    UPI_INTENT("", "UPI"),
    UPI_INTENT_TPV("", "UPI TPV"),
    TEZ_TPV("com.google.android.apps.nbu.paisa.user", "TEZ TPV"),
    TEZ("com.google.android.apps.nbu.paisa.user", "TEZ"),
    PHONEPE("com.phonepe.app", "PhonePe"),
    SAMSUNGPAY("com.samsung.android.spay", "SamsungPay");

    private final String packageName;
    private final String paymentName;

    PaymentOption(String packageName, String paymentName) {
        this.packageName = packageName;
        this.paymentName = paymentName;
    }

    public String getPackageName() { return packageName; }

    public String getPaymentName() { return paymentName; }
}
