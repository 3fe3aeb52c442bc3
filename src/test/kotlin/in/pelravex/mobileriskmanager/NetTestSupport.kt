package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.os.Looper
import androidx.work.Data
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import `in`.pelravex.common.auth.AuthClientUser
import `in`.pelravex.common.init.CommonInitProvider
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.logger.common.multithreading.SingleThreadExecutor
import `in`.pelravex.standin.AuthServerStandIn
import `in`.pelravex.standin.RiskServerStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The loopback hosts, started once per test run (the clients keep the base URL they first read). */
object Servers {
    private val key by lazy { AuthClientUser(RuntimeEnvironment.getApplication()).getEncryptKey() }
    /**
     * The server is started on first access only, and later accesses reuse the running one, so it
     * keeps one address for the whole run.
     */
    val risk: RiskServerStandIn by lazy { RiskServerStandIn(key).also { it.start() } }
    val auth: AuthServerStandIn by lazy { AuthServerStandIn(key).also { it.start() } }
}

/**
 * Touching Servers.risk and Servers.auth starts both hosts before the context is stored, so they
 * are running before any client code reads its base URL.
 */
fun appContext(): Context = RuntimeEnvironment.getApplication().also {
    Servers.risk
    Servers.auth
    CommonInitProvider.mContext = it
    PelraVex.appContext = it
}

/**
 * Stores an API key and an access token, so that code reading AccountPref finds credentials.
 */
fun signIn(context: Context) {
    AccountPref(context).saveApiKey("test-api-key")
    AccountPref(context).saveAccessToken("test-token")
}

/** Runs the main looper (where HTTP callbacks arrive) until the condition holds. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out; server saw " + Servers.risk.requests.map { it.path } + Servers.auth.requests.map { it.path } + " batches " + Servers.risk.batches.keys }
        // Idling the main looper runs the callbacks posted to it. The 10 ms sleep then gives
        // background threads time to post more.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Waits for the work already queued on the logger's and the risk manager's executors. */
fun drainExecutors() {
    // The latch task is queued behind the logger's pending work. This relies on the executor
    // running tasks in the order they were submitted, so reaching countDown means the earlier
    // tasks are done. If 10 s pass first, await returns false and the function continues anyway.
    val logger = CountDownLatch(1)
    SingleThreadExecutor.execute { logger.countDown() }
    logger.await(10, TimeUnit.SECONDS)
    val background = CountDownLatch(1)
    // The same wait is repeated for BackgroundExecutor, after the logger, because work on one
    // executor may queue work on the other.
    BackgroundExecutor.execute { background.countDown() }
    background.await(10, TimeUnit.SECONDS)
}

/**
 * This builds the parameters with a random id, the given input, no tags, run attempt 0 and the
 * default worker factory. The two updater lambdas return futures that are never completed.
 */
fun workerParameters(input: Data): WorkerParameters = WorkerParameters(
    UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
    Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
    WorkerFactory.getDefaultWorkerFactory(),
    { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() }
)

/** Runs the block on the logger's thread (database work is refused on the main thread). */
fun <T> onLoggerThread(block: () -> T): T {
    // runCatching stores the block's outcome, so getOrThrow later rethrows any exception on the
    // caller's thread. If the block has not finished within 10 s, result is still null and the !!
    // throws.
    var result: Result<T>? = null
    val done = CountDownLatch(1)
    SingleThreadExecutor.execute {
        result = runCatching(block)
        done.countDown()
    }
    done.await(10, TimeUnit.SECONDS)
    return result!!.getOrThrow()
}

/** WorkManager on a background thread, set up once per process (library manifests are not merged). */
fun initWorkManager(context: Context) {
    // WorkManager.getInstance throws IllegalStateException while WorkManager is not initialized.
    // That exception is the signal to initialize it once with a single-thread task executor.
    try {
        androidx.work.WorkManager.getInstance(context)
    } catch (e: IllegalStateException) {
        androidx.work.WorkManager.initialize(context,
            androidx.work.Configuration.Builder().setTaskExecutor(Executors.newSingleThreadExecutor()).build())
    }
}
