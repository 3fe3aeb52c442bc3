// Stand-in for the payment vendor's PayuNetworkAsyncTaskInterface (com.payu.socketverification.interfaces): receives an HTTP reply with its request tag.
package com.payu.socketverification.interfaces;

public interface PayuNetworkAsyncTaskInterface {
    void onPayuNetworkAsyncTaskResponse(String response, String requestType);
}
