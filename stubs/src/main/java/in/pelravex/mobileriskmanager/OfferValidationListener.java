// Stand-in for the payment vendor core SDK's offer-validation callback (renamed library type).
package in.pelravex.mobileriskmanager;

public interface OfferValidationListener {
    void onResult(PayuResponse payuResponse);
}
