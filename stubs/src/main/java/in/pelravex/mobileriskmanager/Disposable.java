// Stand-in for RxJava's Disposable.
package in.pelravex.mobileriskmanager;

public interface Disposable {
    void dispose();
}
