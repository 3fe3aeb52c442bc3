// Stand-in for the payment vendor's PayUSocketEventListener (com.payu.socketverification.interfaces): the verification's final result, errors and cancel.
package com.payu.socketverification.interfaces;

public interface PayUSocketEventListener {
    void getSocketResult(String merchantResponse, String payuResponse, String status, boolean isError);

    void errorReceived(int errorCode, String errorMessage);

    void transactionCancelled();
}
