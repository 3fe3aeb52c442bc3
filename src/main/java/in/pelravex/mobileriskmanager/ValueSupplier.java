package in.pelravex.mobileriskmanager;

/**
 * Gives its value as a double (ValueSource is a class, see JustValue, so this cannot extend it).
 */
public interface ValueSupplier {
    double getValue();
}
