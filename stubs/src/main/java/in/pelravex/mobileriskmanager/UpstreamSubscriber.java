// Stand-in for RxJava's FlowableSubscriber.
package in.pelravex.mobileriskmanager;

public interface UpstreamSubscriber<T> extends StreamSubscriber<T> {
}
