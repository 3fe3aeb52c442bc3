package in.pelravex.mobileriskmanager;

public final class ErrorObservable<T> extends ObservableBase<T> {

    final Throwable error;

    public ErrorObservable(Throwable error) {
        this.error = error;
    }

    @Override
    protected void subscribeActual(ObservableObserver<? super T> observer) {
        // onSubscribe must come first. Every subscriber then receives this same Throwable.
        observer.onSubscribe(DisposableHelpers.empty());
        observer.onError(error);
    }

}
