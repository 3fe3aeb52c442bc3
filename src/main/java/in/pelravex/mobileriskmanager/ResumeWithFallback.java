/*
 * Flowable operator that relays upstream items and errors unchanged and, if the upstream completes
 * without emitting anything, subscribes the same subscriber to a fallback publisher. Downstream
 * completes either when a non-empty upstream completes or when the fallback completes. Downstream
 * receives a single SubscriptionArbiter up front, and each later subscription, upstream first and
 * fallback second, is installed into it. This lets requests made before or across the switch reach
 * whichever source is current.
 */
package in.pelravex.mobileriskmanager;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionArbiter;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class ResumeWithFallback<T> extends UpstreamOperator<T, T> {

    /**
     * Despite its name, this holds the fallback publisher passed in as other; the real upstream is
     * the inherited upstream field.
     */
    final Publisher<? extends T> source;

    public ResumeWithFallback(Flowable<T> source, Publisher<? extends T> other) {
        super(source);
        this.source = other;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        FallbackSubscriber<T> parent = new FallbackSubscriber<T>(s, source);
        // The arbiter is handed to downstream before upstream subscribes, so any requests made
        // right away are held by the arbiter until a real subscription arrives.
        s.onSubscribe(parent.arbiter);
        upstream.subscribe(parent);
    }

    static final class FallbackSubscriber<T> implements FlowableSubscriber<T> {

        final Subscriber<? super T> downstream;

        final Publisher<? extends T> fallback;

        /**
         * True until the first item; also cleared when switching to the fallback, so the
         * fallback's completion takes the completing branch.
         */
        boolean first;

        final SubscriptionArbiter arbiter;

        FallbackSubscriber(Subscriber<? super T> actual, Publisher<? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
            this.first = true;
            this.arbiter = new SubscriptionArbiter(false);
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Called once for the upstream and again for the fallback, because both are subscribed
            // with this same object.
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
            // Example: an upstream that completes empty leaves first true, so the fallback is
            // used; an upstream that sent one item has first false and completes downstream
            // directly.
            if (first) {
                first = false;

                // Reusing this subscriber routes the fallback's items, error and completion
                // through the same downstream and arbiter.
                fallback.subscribe(this);
            } else {
                downstream.onComplete();
            }
        }
    }
}
