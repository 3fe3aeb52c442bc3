// Stand-in for RxJava's AbstractFlowableWithUpstream (package-private in RxJava 3): an operator over an upstream flowable.
package in.pelravex.mobileriskmanager;

import io.reactivex.rxjava3.core.Flowable;

public abstract class UpstreamOperator<T, R> extends Flowable<R> {
    protected final Flowable<T> upstream;

    protected UpstreamOperator(Flowable<T> source) {
        // A null source is kept as is, while RxJava's AbstractFlowableWithUpstream throws
        // NullPointerException for one.
        this.upstream = source;
    }
}
