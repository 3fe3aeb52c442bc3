// Stand-in for the payment vendor's FragmentListener (com.payu.socketverification.interfaces): told when a payment screen's flow has finished.
package com.payu.socketverification.interfaces;

public interface FragmentListener {
    void onPaymentFinished();
}
