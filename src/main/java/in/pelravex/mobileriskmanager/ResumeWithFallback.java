package in.pelravex.mobileriskmanager;

/**
 * If the source completes without emitting, this subscribes to the fallback instead. Errors pass
 * straight through.
 */
public final class ResumeWithFallback<T> extends UpstreamOperator<T, T> {

    final StreamPublisher<? extends T> source;

    public ResumeWithFallback(FlowableBase<T> source, StreamPublisher<? extends T> other) {
        super(source);
        this.source = other;
    }

    @Override
    protected void subscribeActual(StreamSubscriber<? super T> s) {
        FallbackSubscriber<T> parent = new FallbackSubscriber<T>(s, source);
        // Downstream only ever sees the arbiter, and each new upstream is set into it in
        // onSubscribe.
        s.onSubscribe(parent.arbiter);
        upstream.subscribe(parent);
    }

    static final class FallbackSubscriber<T> implements UpstreamSubscriber<T> {

        final StreamSubscriber<? super T> downstream;

        final StreamPublisher<? extends T> fallback;

        boolean first;

        final SubscriptionSwitcher arbiter;

        FallbackSubscriber(StreamSubscriber<? super T> actual, StreamPublisher<? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
            this.first = true;
            this.arbiter = new SubscriptionSwitcher(false);
        }

        @Override
        public void onSubscribe(StreamSubscription s) {
            this.arbiter.setSubscription(s);
        }

        @Override
        public void onNext(T t) {
            if (first) {
                first = false;
            }

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // first is still true only when nothing was emitted. Clearing it lets the fallback's
            // own completion, empty or not, end the stream.
            if (first) {
                first = false;

                fallback.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }
    }
}
