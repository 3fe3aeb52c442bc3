// Stand-in for the payment vendor core SDK's card-token callback (renamed library type).
package in.pelravex.mobileriskmanager;

public interface CardTokenFetchListener {
    void onCardTokenFetched(PaymentRequestConfig paymentRequestConfig);
}
