/*
 * Observable that fails each subscriber at once and emits no items: every subscription receives an
 * already-disposed Disposable and then the stored error.
 */
package in.pelravex.mobileriskmanager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ErrorObservable<T> extends Observable<T> {

    final Throwable error;

    public ErrorObservable(Throwable error) {
        this.error = error;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // onSubscribe must come before any other signal to the observer, so it is sent before the
        // error.
        observer.onSubscribe(Disposable.disposed());
        observer.onError(error);
    }

}
