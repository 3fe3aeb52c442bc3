package in.pelravex.mobileriskmanager;

/**
 * A ValueSource that also gives its value as a double.
 */
public interface ValueSupplier extends ValueSource{
    double getValue();
}
