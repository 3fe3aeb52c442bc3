// Stand-in for Reactive Streams' Publisher.
package in.pelravex.mobileriskmanager;

public interface StreamPublisher<T> {
    void subscribe(StreamSubscriber<? super T> s);
}
