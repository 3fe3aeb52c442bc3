// Stand-in for the payment vendor's PaymentFlowState model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

import java.io.Serializable;

public class PaymentFlowState implements Serializable {
    public PaymentState paymentState;
}
