// Stand-in for RxJava's Observable base: subscribe hands the observer to subscribeActual.
package in.pelravex.mobileriskmanager;

public abstract class ObservableBase<T> {
    public final void subscribe(ObservableObserver<? super T> observer) {
        subscribeActual(observer);
    }

    protected abstract void subscribeActual(ObservableObserver<? super T> observer);
}
