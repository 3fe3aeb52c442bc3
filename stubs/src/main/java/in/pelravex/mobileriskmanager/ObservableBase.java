// Stand-in for RxJava's Observable base (subscribe hands the observer to subscribeActual), with its observer, disposable and empty-disposable helper.
package in.pelravex.mobileriskmanager;

public abstract class ObservableBase<T> {
    public final void subscribe(ObservableObserver<? super T> observer) {
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(ObservableObserver<? super T> observer);
}
