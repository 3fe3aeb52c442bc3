// Stand-in for the UPI SDK's initiate-response listener (renamed library type).
package in.pelravex.mobileriskmanager;

public interface PaymentResponseListener {
    void onResponse(UpiPaymentResponse response);
}
