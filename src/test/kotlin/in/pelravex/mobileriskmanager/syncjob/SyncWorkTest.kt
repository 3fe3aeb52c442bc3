/*
 * Covers SyncWork's scheduling and a single run. For scheduling, enqueueKeepExisting leaves
 * pending periodic work in place, and enqueueReplace swaps in new work with a new id.
 * cancelPeriodicWork leaves nothing pending, and all three act under one unique work name. A run
 * with a signed-in account succeeds, raises the sync id by one and leaves sync mechanism 5. A run
 * with no API key fails.
 */
package `in`.pelravex.mobileriskmanager.syncjob

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import `in`.pelravex.common.pref.SyncPref
import `in`.pelravex.mobileriskmanager.appContext
import `in`.pelravex.mobileriskmanager.initWorkManager
import `in`.pelravex.mobileriskmanager.signIn
import `in`.pelravex.mobileriskmanager.workerParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SyncWorkTest {

    /**
     * The unique work name under which the test looks up the periodic sync; the enqueue helpers
     * must use the same name.
     */
    private val name = "mobile-risk-manager-work-name-periodic-sync"

    @Test
    fun thePeriodicSyncIsOneUniqueWork() {
        val context = appContext()
        initWorkManager(context)
        val workManager = WorkManager.getInstance(context)
        // Cancelled or replaced work may still be listed by getWorkInfosForUniqueWork, so only
        // unfinished entries are counted.
        fun pending() = workManager.getWorkInfosForUniqueWork(name).get().filter { !it.state.isFinished }

        SyncWork.enqueueKeepExisting()
        val first = pending().single().id
        SyncWork.enqueueKeepExisting()
        assertEquals(first, pending().single().id)
        SyncWork.enqueueReplace()
        assertNotEquals(first, pending().single().id)
        SyncWork.cancelPeriodicWork()
        assertEquals(0, pending().size)
    }

    @Test
    fun aRunCountsTheSyncAndSucceedsWhenTheUploadsEnd() {
        val context = appContext()
        signIn(context)
        val syncId = SyncPref(context).getSyncId()

        // startWork is called directly on a new worker, not through WorkManager, and its future is
        // given at most ten seconds.
        val result = SyncWork(context, workerParameters(Data.EMPTY)).startWork().get(10, TimeUnit.SECONDS)

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(syncId + 1, SyncPref(context).getSyncId())
        assertEquals(5, SyncPref(context).getSyncMechanism())
    }

    @Test
    fun aRunWithoutAnApiKeyFails() {
        // No signIn runs here, unlike the test above, so no API key is stored.
        val result = SyncWork(appContext(), workerParameters(Data.EMPTY)).startWork().get(10, TimeUnit.SECONDS)

        assertEquals(ListenableWorker.Result.failure(), result)
    }
}
