// Stand-in for RxJava's Observer (the members ErrorObservable calls).
package in.pelravex.mobileriskmanager;

public interface ObservableObserver<T> {
    void onSubscribe(Disposable d);

    void onError(Throwable e);
}
