package in.pelravex.mobileriskmanager.devicematch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import in.pelravex.common.pref.AccountPref;
import in.pelravex.common.pref.FlowDataPref;
import in.pelravex.common.pref.SyncPref;
import in.pelravex.logger.Logger;
import in.pelravex.mobileriskmanager.BackgroundExecutor;
import in.pelravex.mobileriskmanager.DataStore;
import in.pelravex.mobileriskmanager.DeviceMatchEntity;
import in.pelravex.mobileriskmanager.DeviceMatchStatusStore;
import in.pelravex.mobileriskmanager.split.batch.BatchData;

import java.util.List;
import java.util.UUID;

/**
 * Entry point that uploads stored device matches in batches, and only when the device-match flow
 * flag is set.
 */
public final class DeviceMatchData implements Runnable {

    private static final String TAG = "DeviceMatchData";

    @NonNull
    private final AccountPref accountPref;
    private int batchIndex = 0;
    @NonNull
    private final Context context;
    @NonNull
    private final FlowDataPref flowDataPref;
    @NonNull
    private final Logger logger;
    @NonNull
    private final DataStore source;
    @NonNull
    private final DeviceMatchStatusStore statusStore;
    @NonNull
    private final SyncPref syncPref;
    private int syncCount = 0;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public DeviceMatchData(@NonNull Context context) {
        this.context = context;
        this.accountPref = new AccountPref(context);
        this.flowDataPref = new FlowDataPref(context);
        this.syncPref = new SyncPref(context);
        this.source = new DataStore(context);
        this.statusStore = new DeviceMatchStatusStore(context);
        this.logger = Logger.getLogger(TAG, 17);
    }

    private void fetchDeviceMatches() {
        source.fetchAll(this::onListFetched);
    }

    private void onListFetched(List<DeviceMatchEntity> data) {
        // syncCount rises on every callback, empty lists included, while batchIndex rises only for
        // non-empty lists. The pre-increment makes the first batch number 1.
        syncCount++;
        if (!data.isEmpty()) {
            uploadBatch(data, ++batchIndex);
        }
    }

    private void syncDeviceMatchData() {
        logger.info("Sync Device Match Data");
        if (flowDataPref.isFlowDeviceMatch()) {
            // Status is set before the fetch, so it changes even when the fetch then returns
            // nothing.
            statusStore.setStatus(2);
            fetchDeviceMatches();
        }
    }

    public void uploadBatch(@NonNull final List<DeviceMatchEntity> items, final int batchNumber) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // syncCount is read when this task runs, not when it was queued, so a callback
                // arriving in between changes the count sent. Each batch gets its own UUID, and
                // the two timestamps are read separately and may differ slightly.
                new BatchData<>(
                    context,
                    syncPref,
                    accountPref,
                    source,
                    items,
                    batchNumber,
                    syncCount,
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    UUID.randomUUID().toString(),
                    17,
                    "Device Match"
                ).start();
            }
        });
    }

    @Override
    public void run() {
        syncDeviceMatchData();
    }
}
