// Stand-in for RxJava's EmptyDisposable helper: a disposable that holds nothing.
package in.pelravex.mobileriskmanager;

public final class DisposableHelpers {
    private DisposableHelpers() {
    }

    public static Disposable empty() {
        return () -> {
        };
    }
}
