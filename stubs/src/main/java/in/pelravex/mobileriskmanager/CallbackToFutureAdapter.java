// Stand-in for androidx.concurrent.futures.CallbackToFutureAdapter (renamed); hands on to the served adapter.
package in.pelravex.mobileriskmanager;

public final class CallbackToFutureAdapter {
    private CallbackToFutureAdapter() {
    }

    public static <T> ListenableFuture<T> getFuture(Resolver<T> resolver) {
        return new ListenableFuture<>(androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(
                completer -> resolver.attachCompleter(new Completer<>(completer))));
    }

    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    public static final class Completer<T> {
        private final androidx.concurrent.futures.CallbackToFutureAdapter.Completer<T> real;

        Completer(androidx.concurrent.futures.CallbackToFutureAdapter.Completer<T> real) {
            this.real = real;
        }

        public boolean set(T value) {
            return real.set(value);
        }
    }
}
