// Stand-in for RxJava's SimpleQueue (the members SpscLookAheadQueue implements).
package in.pelravex.mobileriskmanager;

public interface ElementQueue<T> {
    boolean offer(T value);

    boolean offer(T v1, T v2);

    @CanBeNull
    T poll();

    boolean isEmpty();

    void clear();
}
