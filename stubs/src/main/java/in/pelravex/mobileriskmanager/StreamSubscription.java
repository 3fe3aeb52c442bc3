// Stand-in for Reactive Streams' Subscription.
package in.pelravex.mobileriskmanager;

public interface StreamSubscription {
    void request(long n);

    void cancel();
}
