// Stand-in for the payment vendor's PayUUpiUtil (com.payu.upisdk.util): the app name sent when the caller names no UPI app.
package com.payu.upisdk.util;

public final class PayUUpiUtil {
    private PayUUpiUtil() {
    }

    /** With no app chosen by the caller, the payment is offered to any UPI app ("genericintent"). */
    public static String getNameFromPackageName() { return "genericintent"; }
}
