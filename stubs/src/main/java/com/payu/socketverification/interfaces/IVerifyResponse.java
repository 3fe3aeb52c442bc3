// Stand-in for the payment vendor's IVerifyResponse (com.payu.socketverification.interfaces): receives a polled verification result or a cancel.
package com.payu.socketverification.interfaces;

public interface IVerifyResponse {
    void getVerifyResponse(boolean isError, String result);

    void onTranscationCancelled();
}
