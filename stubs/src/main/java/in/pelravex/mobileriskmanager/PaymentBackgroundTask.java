// Stand-in for the payment vendor core SDK's AsyncTask replacement (renamed library type): runs doInBackground on a worker thread, onPostExecute on the main thread.
package in.pelravex.mobileriskmanager;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PaymentBackgroundTask<P, Pr, R> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    protected abstract R doInBackground(P... params);

    protected void onPostExecute(R result) {
    }

    @SafeVarargs
    public final PaymentBackgroundTask<P, Pr, R> execute(final P... params) {
        EXECUTOR.execute(() -> {
            final R result = doInBackground(params);
            handler.post(() -> onPostExecute(result));
        });
        return this;
    }
}
