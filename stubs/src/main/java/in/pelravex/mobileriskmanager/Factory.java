// Stand-in for dagger.internal.Factory (renamed): a Provider made by generated code.
package in.pelravex.mobileriskmanager;

public interface Factory<T> extends Provider<T> {
}
