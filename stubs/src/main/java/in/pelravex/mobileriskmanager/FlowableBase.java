// Stand-in for RxJava's Flowable base: subscribe hands the subscriber to subscribeActual.
package in.pelravex.mobileriskmanager;

public abstract class FlowableBase<T> implements StreamPublisher<T> {
    @Override
    public final void subscribe(StreamSubscriber<? super T> s) {
        subscribeActual(s);
    }

    protected abstract void subscribeActual(StreamSubscriber<? super T> s);
}
