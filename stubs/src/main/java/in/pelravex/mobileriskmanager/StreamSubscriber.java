// Stand-in for Reactive Streams' Subscriber.
package in.pelravex.mobileriskmanager;

public interface StreamSubscriber<T> {
    void onSubscribe(StreamSubscription s);

    void onNext(T t);

    void onError(Throwable t);

    void onComplete();
}
