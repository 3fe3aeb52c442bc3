// Stand-in for kotlin.Lazy under its renamed name.
package in.pelravex.mobileriskmanager;

public interface hy3<T> extends kotlin.Lazy<T> {
}
