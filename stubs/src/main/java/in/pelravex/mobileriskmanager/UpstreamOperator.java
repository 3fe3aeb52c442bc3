// Stand-in for RxJava's AbstractFlowableWithUpstream: an operator over an upstream flowable.
package in.pelravex.mobileriskmanager;

public abstract class UpstreamOperator<T, R> extends FlowableBase<R> {
    protected final FlowableBase<T> upstream;

    protected UpstreamOperator(FlowableBase<T> source) {
        this.upstream = source;
    }
}
