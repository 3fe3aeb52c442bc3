// Stand-in for the payment vendor's PayUUPICallback (com.payu.upisdk.callbacks): the merchant's UPI result callback.
package com.payu.upisdk.callbacks;

import com.payu.upisdk.PaymentOption;

public interface PayUUPICallback {
    void onUpiErrorReceived(int code, String errormsg);

    void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption);

    void onPaymentSuccess(String payuResponse, String merchantResponse);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    void onCommandResponse(String response, String command);
}
