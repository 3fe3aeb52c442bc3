/*
 * Records one upload batch in the store as pending, builds a BatchRequest from the items plus the
 * account and sync details, and hands it to ApiHelper. The response callback then writes the batch
 * again as sent or failed. Every saveBatch call passes the same batchId, type and time range, so
 * all three writes describe this one batch. start is meant to be called once for each batch.
 */
package `in`.pelravex.mobileriskmanager.split.batch

import android.content.Context
import `in`.pelravex.common.model.request.BatchRequest
import `in`.pelravex.common.network.BaseResponseCallback
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.pref.SyncPref
import `in`.pelravex.mobileriskmanager.Constants
import `in`.pelravex.mobileriskmanager.DataStore
import `in`.pelravex.mobileriskmanager.common.network.ApiHelper

/**
 * One upload batch of a data type: recorded in the batch table as "pending", then sent, then
 * marked "sent" or "failed".
 */
class BatchData<T>(
    private val context: Context,
    private val syncPref: SyncPref,
    private val accountPref: AccountPref,
    private val store: DataStore,
    private val items: List<T>,
    private val batchNumber: Int,
    private val batchCount: Int,
    private val minTime: Long,
    private val maxTime: Long,
    private val batchId: String,
    private val type: Int,
    private val label: String
) {

    fun start() {
        // The pending write comes before the send, so the batch is on record even if no callback
        // ever arrives.
        store.saveBatch(batchId, type, minTime, maxTime, "pending", 1)
        val batchRequest = BatchRequest(items)
        batchRequest.id = batchId
        batchRequest.username = accountPref.username
        batchRequest.userHash = accountPref.userHash
        batchRequest.sdkVersionName = "6.6.4"
        batchRequest.syncId = syncPref.getSyncId()
        batchRequest.syncMechanism = syncPref.getSyncMechanism()
        batchRequest.realTime = syncPref.isRealTime()
        batchRequest.batchNumber = batchNumber
        batchRequest.batchCount = batchCount
        // Constants.get(type) supplies the first argument from the data type. onFail and onError
        // both store "failed", so a stored batch cannot tell a rejected response from a transport
        // error.
        ApiHelper.getInstance().sendBatch(Constants.get(type), batchRequest, label, object : BaseResponseCallback() {
            override fun onSuccess() {
                store.saveBatch(batchId, type, minTime, maxTime, "sent", 1)
            }

            override fun onFail() {
                store.saveBatch(batchId, type, minTime, maxTime, "failed", 1)
            }

            override fun onError() {
                store.saveBatch(batchId, type, minTime, maxTime, "failed", 1)
            }
        })
    }
}
