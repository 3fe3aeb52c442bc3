// Stand-in for javax.inject.Provider (renamed); the served interface through d86.
package in.pelravex.mobileriskmanager;

public interface Provider<T> extends d86<T> {
}
