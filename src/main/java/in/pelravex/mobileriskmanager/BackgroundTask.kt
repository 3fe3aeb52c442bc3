/*
 * Runs doInBackground on an executor and delivers its result to deliverResult on the handler's
 * looper. execute stores the params in worker, marks the task RUNNING and submits future, a
 * FutureTask wrapping worker. worker.call posts its result from a finally block, so a failed run
 * posts null. future.done posts only when worker never ran, so each task delivers once.
 */
package `in`.pelravex.mobileriskmanager

import android.os.Binder
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicBoolean

abstract class BackgroundTask<Params, Progress, Result>
@JvmOverloads constructor(
    callbackLooper: Looper? = null
) {

    private val logger = LoggerFactory.getLogger(AtrRegistry::class.java)

    @Volatile internal var status = Status.PENDING

    protected val cancelled = AtomicBoolean()
    private val executed = AtomicBoolean()

    /**
     * Defaults to a single-thread executor per task; replace it before calling execute.
     */
    var executor: Executor = Executors.newSingleThreadExecutor()

    enum class Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    // Results are posted to the callback looper, or to the main looper when none is given.
    private var handler: Handler = if (callbackLooper != null && callbackLooper != Looper.getMainLooper()) {
        Handler(callbackLooper)
    } else {
        Handler(Looper.getMainLooper())
    }

    protected abstract fun doInBackground(vararg params: Params): Result

    val worker = object : Worker<Params, Result>() {
        override fun call(): Result? {
            var result: Result? = null
            // Set first so future.done knows the worker ran and must not post a second result.
            executed.set(true)
            if (Thread.currentThread().isAlive) {
                try {
                    result = doInBackground(*params!!)
                    Binder.flushPendingCommands()
                } catch (e: Throwable) {
                    // Flags the failure for subclasses before rethrowing; the finally block still
                    // posts the null result.
                    cancelled.set(true)
                    throw e
                } finally {
                    postResult(result)
                }
            }
            return result
        }
    }

    private fun postResult(result: Result?) {
        handler.post { deliverResult(result) }
    }

    val future = object : FutureTask<Result>(worker) {
        override fun done() {
            try {
                val result = get()
                // Posts only when worker did not run, keeping one delivery per task.
                if (!executed.get()) {
                    postResult(result)
                }
            } catch (e: InterruptedException) {
                logger.warn("Exception caught : ${e.message}")
            } catch (e: ExecutionException) {
                // A throw from doInBackground arrives wrapped here and is rethrown with its
                // original cause.
                throw RuntimeException("An error occurred while executing doInBackground()",
                    e.cause)
            } catch (e: CancellationException) {
                // A cancel before worker started leaves executed false, so null is delivered
                // instead of a result.
                if (!executed.get()) {
                    postResult(null)
                }
            }
        }
    }

    abstract fun deliverResult(result: Any?)

    fun execute(vararg params: Params): BackgroundTask<Params, Progress, Result> {
        status = Status.RUNNING
        worker.params = params
        executor.execute(future)
        return this
    }

    abstract class Worker<Params, Result> : Callable<Result> {
        var params: Array<out Params>? = null
    }
}
