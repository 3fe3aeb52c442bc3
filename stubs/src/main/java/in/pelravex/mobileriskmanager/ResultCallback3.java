// Stand-in for the payment vendor core SDK's offer-validation callback (renamed library type).
package in.pelravex.mobileriskmanager;

public interface ResultCallback3 {
    void onResult(PayuResponse payuResponse);
}
