// Stand-in for RxJava's SubscriptionArbiter: one subscription downstream over upstream subscriptions that replace each other; each new one gets the requests made so far.
package in.pelravex.mobileriskmanager;

public final class SubscriptionSwitcher implements StreamSubscription {
    private final boolean cancelOnReplace;
    private StreamSubscription current;
    private long requested;
    private boolean cancelled;

    public SubscriptionSwitcher(boolean cancelOnReplace) {
        this.cancelOnReplace = cancelOnReplace;
    }

    public synchronized void setSubscription(StreamSubscription s) {
        if (cancelled) {
            s.cancel();
            return;
        }
        if (cancelOnReplace && current != null) {
            current.cancel();
        }
        current = s;
        if (requested > 0) {
            s.request(requested);
        }
    }

    @Override
    public synchronized void request(long n) {
        requested = requested + n < 0 ? Long.MAX_VALUE : requested + n;
        if (current != null) {
            current.request(n);
        }
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (current != null) {
            current.cancel();
        }
    }
}
