/*
 * start reads appContext on the calling thread. Then, on BackgroundExecutor, it runs the
 * permission upload before the device-match upload and reports complete or fail.
 */
package `in`.pelravex.mobileriskmanager

import `in`.pelravex.mobileriskmanager.devicematch.DeviceMatchData
import `in`.pelravex.mobileriskmanager.permission.PermissionsData
import `in`.pelravex.mobileriskmanager.status.SyncStatus

/**
 * One sync run: the permission and device-match uploads, then the outcome to SyncStatus.
 */
object QueryTimeSync {

    @JvmStatic
    fun start() {
        val context = PelraVex.appContext
        BackgroundExecutor.execute {
            // Only a RuntimeException is caught. If either upload throws one, the later steps are
            // skipped and fail is reported instead of complete.
            try {
                PermissionsData(context).run()
                DeviceMatchData(context).run()
                SyncStatus.getInstance().complete()
            } catch (e: RuntimeException) {
                SyncStatus.getInstance().fail()
            }
        }
    }
}
