// Stand-in for javax.inject.Provider (renamed): the served interface under this name; Provider extends it.
package in.pelravex.mobileriskmanager;

public interface d86<T> extends javax.inject.Provider<T> {
}
