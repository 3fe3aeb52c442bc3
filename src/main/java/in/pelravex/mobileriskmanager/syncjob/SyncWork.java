/*
 * Schedules and runs a periodic WorkManager job that starts a time-sync query and reports its
 * outcome through the shared SyncStatus singleton. The static enqueue methods build one uniquely
 * named periodic request from the stored sync frequency, requiring a connected network, and
 * cancelPeriodicWork removes it by tag. When WorkManager runs the worker, the constructor bumps
 * the stored sync id and reads the API key, then startWork wraps startSync in a future. That
 * future stays pending until the registered listener's onComplete or onFailure fires; either path
 * unregisters the listener, calls PelraVex.syncLogs and resolves the future.
 */
package in.pelravex.mobileriskmanager.syncjob;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import in.pelravex.common.pref.AccountPref;
import in.pelravex.common.pref.SyncPref;
import in.pelravex.logger.Logger;
import androidx.work.BackoffPolicy;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import in.pelravex.mobileriskmanager.PelraVex;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.NetworkType;
import in.pelravex.mobileriskmanager.Nullable;
import androidx.work.PeriodicWorkRequest;
import in.pelravex.mobileriskmanager.QueryTimeSync;
import in.pelravex.mobileriskmanager.SyncStatusListener;
import androidx.work.WorkManager;
import in.pelravex.mobileriskmanager.status.SyncStatus;

import java.util.concurrent.TimeUnit;

/**
 * Each instance is built by WorkManager for one run, so per-run state is set in the constructor.
 */
public final class SyncWork extends ListenableWorker {
    private static final String TAG = SyncWork.class.getSimpleName();
    private final Logger logger = Logger.getLogger(TAG);

    /**
     * Read once per run; null makes the run fail at once without starting a sync.
     */
    @Nullable
    private final String apiKey;

    private final SyncStatus syncStatus;

    public SyncWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        AccountPref pref = new AccountPref(context);
        // Runs before apiKey is read, so every constructed worker advances the stored sync id by
        // one, even a run that later fails.
        updateSyncState();
        apiKey = pref.getApiKey();
        syncStatus = SyncStatus.getInstance();
    }

    @NonNull
    private static Constraints buildConstraints() {
        return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
    }

    /**
     * The listener is registered before the sync starts so no completion can be missed; its return
     * value only serves as the future's debug label.
     */
    private Object startSync(CallbackToFutureAdapter.Completer completer) throws Exception {
        SyncStatusListener syncStatusListener = new SyncStatusListener() {
            @Override
            public void onComplete() {
                // Unregistering comes before resolving the future, so the singleton no longer
                // holds this worker once WorkManager sees the result.
                onSyncStopped();
                PelraVex.syncLogs();
                completer.set(Result.success());
            }

            @Override
            public void onFailure() {
                onSyncStopped();
                PelraVex.syncLogs();
                completer.set(Result.failure());
            }
        };
        syncStatus.register(syncStatusListener);
        if (apiKey == null) {
            logger.fail("Api Key is null");
            // Calls the listener directly, which still unregisters it and resolves the future as a
            // failure rather than leaving it pending.
            syncStatusListener.onFailure();
        } else {
            QueryTimeSync.start();
        }
        return syncStatusListener;
    }

    private static void enqueuePeriodicWork(@NonNull ExistingPeriodicWorkPolicy policy) {
        final long syncFrequency = readSyncFrequency();
        // With a stored frequency of 21600, runs repeat every 21600 seconds with a 3600-second
        // flex. The first run waits 21600 plus PelraVex.syncDelaySeconds.
        final PeriodicWorkRequest periodicRequest =
                new PeriodicWorkRequest.Builder(
                        SyncWork.class, syncFrequency, TimeUnit.SECONDS, getOneHourSeconds(), TimeUnit.SECONDS)
                        .setInitialDelay(syncFrequency + PelraVex.syncDelaySeconds, TimeUnit.SECONDS)
                        .addTag("mobile-risk-manager-tag-work-periodic-sync")
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
                        .setConstraints(SyncWork.buildConstraints())
                        .build();

        // The unique name keeps at most one chain; KEEP leaves an existing schedule untouched,
        // while REPLACE swaps in a request built from the current frequency.
        WorkManager.getInstance(PelraVex.appContext)
                .enqueueUniquePeriodicWork("mobile-risk-manager-work-name-periodic-sync", policy, periodicRequest);
    }

    private static long getOneHourSeconds(){
        return TimeUnit.HOURS.toSeconds(1);
    }

    private static long readSyncFrequency() {
        return new SyncPref(PelraVex.appContext).getSyncFrequency();
    }

    private void updateSyncState() {
        SyncPref syncPref = new SyncPref(getApplicationContext());
        syncPref.saveSyncId(syncPref.getSyncId() + 1);
        // Stores the fixed mechanism code 5 on every run.
        syncPref.saveSyncMechanism(5);
    }

    public static void enqueueKeepExisting() {
        enqueuePeriodicWork(ExistingPeriodicWorkPolicy.KEEP);
    }

    /**
     * Cancels by tag rather than unique name, so any work carrying this tag is stopped.
     */
    public static void cancelPeriodicWork() {
        WorkManager.getInstance(PelraVex.appContext).cancelAllWorkByTag("mobile-risk-manager-tag-work-periodic-sync");
    }

    private void onSyncStopped() {
        logger.info("Sync Job Service Stopped");
        syncStatus.unregister();
    }

    public static void enqueueReplace() {
        enqueuePeriodicWork(ExistingPeriodicWorkPolicy.REPLACE);
    }

    @SuppressLint("MissingPermission")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        logger.info("Sync Job Service Started");
        return CallbackToFutureAdapter.getFuture(this::startSync);
    }
}
