package `in`.pelravex.mobileriskmanager.permission

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import `in`.pelravex.common.model.request.BatchRequest
import `in`.pelravex.common.network.BaseResponseCallback
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.pref.FlowDataPref
import `in`.pelravex.common.pref.SyncPref
import `in`.pelravex.logger.Logger
import `in`.pelravex.mobileriskmanager.Constants
import `in`.pelravex.mobileriskmanager.DataStore
import androidx.core.app.NotificationManagerCompat
import `in`.pelravex.mobileriskmanager.PermissionEntity
import `in`.pelravex.mobileriskmanager.common.network.ApiHelper

import java.util.UUID

class PermissionsData(private val context: Context) : Runnable {

    private val logger: Logger = Logger.getLogger(TAG, 15)
    /**
     * Filled during a run, then trimmed to the entries that differ from the stored set.
     */
    private val permissions = ArrayList<PermissionEntity>()
    private val permissionStore: DataStore = DataStore(context)
    private val accountPref = AccountPref(context)
    private val syncPref = SyncPref(context)
    private val flowDataPref = FlowDataPref(context)

    private fun reportChangedPermissions() {
        // Drops every entry equal to one already stored, so only new or changed permission states
        // remain.
        permissions.removeAll(permissionStore.loadPermissions().toSet())
        for (permission in permissions) {
            logger.debug("Permission Changed", permission.name)
        }
    }

    private fun sendPermissionBatch(batchRequest: BatchRequest<PermissionEntity>) {
        ApiHelper.getInstance().sendBatch(Constants.get(15), batchRequest, "Permission Data", object : BaseResponseCallback() {
            override fun onSuccess() {
                logger.debug("Batch Id", batchRequest.id)
                // The store updates only after server success. On error or failure the same
                // changes are sent again next run.
                saveStore()
            }

            override fun onError() {
                logger.error("Batch Id", batchRequest.id)
                super.onError()
            }

            override fun onFail() {
                logger.error("Batch Id", batchRequest.id)
                super.onFail()
            }
        })
    }

    private fun saveStore() {
        // Saves the trimmed list, which holds only the entries just sent, not the full permission
        // set.
        permissionStore.savePermissions(permissions)
    }

    private fun buildBatchRequest(): BatchRequest<PermissionEntity> {
        val batchRequest = BatchRequest(permissions)
        batchRequest.id = UUID.randomUUID().toString()
        batchRequest.username = accountPref.username
        batchRequest.userHash = accountPref.userHash
        batchRequest.sdkVersionName = "6.6.4"
        batchRequest.syncId = syncPref.getSyncId()
        batchRequest.syncMechanism = syncPref.getSyncMechanism()
        batchRequest.realTime = syncPref.isRealTime()
        return batchRequest
    }

    private fun collectRequestedPermissions() {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            val requestedPermissions = packageInfo.requestedPermissions
            // requestedPermissions and requestedPermissionsFlags are parallel arrays read at the
            // same index.
            for (i in requestedPermissions.indices) {
                val permission = requestedPermissions[i]
                // A permission counts as granted only when the REQUESTED_PERMISSION_GRANTED bit is
                // set in its flags.
                if (packageInfo.requestedPermissionsFlags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0) {
                    permissions.add(PermissionEntity(permission, true))
                } else permissions.add(PermissionEntity(permission, false))
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Lookup of the app's own package failed. Only the listener entry below is then
            // collected.
            logger.error("Permissions Exception Cause", e.cause.toString())
            logger.error("Permissions Exception Message", e.message)
        }
    }

    private fun syncPermissions() {
        collectRequestedPermissions()
        // Adds a pseudo-entry that is true when this package is among the enabled listener
        // packages. It goes through the same change filtering.
        permissions.add(PermissionEntity("Permission Listener",
                NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)))
        reportChangedPermissions()
        // An empty list after trimming means nothing changed, so no request is made.
        if (!permissions.isEmpty()) sendPermissionBatch(buildBatchRequest())
    }

    override fun run() {
        logger.info("Sync Permission Data")
        // Nothing is collected while the permissions flow flag is off.
        if (flowDataPref.isFlowPermissions()) syncPermissions()
    }

    companion object {

        private val TAG = PermissionsData::class.java.simpleName

    }

}
