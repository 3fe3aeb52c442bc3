// Stand-in for kotlin.Lazy (renamed): the served interface under this name.
package in.pelravex.mobileriskmanager;

public interface hy3<T> extends kotlin.Lazy<T> {
}
