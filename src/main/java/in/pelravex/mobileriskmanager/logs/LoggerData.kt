package `in`.pelravex.mobileriskmanager.logs

import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

import `in`.pelravex.common.model.request.BatchRequest
import `in`.pelravex.common.network.BaseResponseCallback
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.common.pref.FlowDataPref
import `in`.pelravex.common.pref.SyncPref
import `in`.pelravex.common.utils.CommonUtil
import `in`.pelravex.logger.Logger
import `in`.pelravex.logger.entities.Logs
import `in`.pelravex.mobileriskmanager.Constants
import `in`.pelravex.mobileriskmanager.common.network.ApiHelper

import java.util.UUID

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class LoggerData(context: Context) : Runnable {

    private val logger: Logger = Logger.getLogger(TAG)
    private val accountPref: AccountPref = AccountPref(context)
    private val flowDataPref: FlowDataPref = FlowDataPref(context)
    private val syncPref: SyncPref = SyncPref(context)

    private fun prepareLoggerLogs(loggerLogsList: List<Logs>) {
        val batchRequest = BatchRequest(loggerLogsList)
        // Every batch gets a new UUID, so resending the same rows carries a different id.
        batchRequest.id = UUID.randomUUID().toString()
        batchRequest.username = accountPref.username
        batchRequest.userHash = accountPref.userHash
        batchRequest.sdkVersionName = "2.6.2"
        batchRequest.realTime = syncPref.isRealTime()
        batchRequest.syncId = syncPref.getSyncId()
        batchRequest.syncMechanism = syncPref.getSyncMechanism()
        sendBatchLogs(batchRequest)
    }

    private fun queryLogs() {
        // Periodic path. Only this path waits for more than 5 rows before uploading.
        logger.findOldLogs(1000, object : Logger.QueryLogsInterface {
            override fun queryList(logsList: List<Logs>) {
                // DBG is a compile-time false, so this block never runs.
                if (DBG) {
                    TAG
                    logsList.size
                }
                // With 1 to 5 rows nothing is sent. Those rows stay for a later run. The range
                // path below sends any non-empty result.
                if (logsList.size > 5) prepareLoggerLogs(logsList)
                else logger.debug("Total logs in the local database", logsList.size.toString())
            }
        })
    }

    private fun queryLogs(minTime: Long, maxTime: Long) {
        logger.queryLogsInRange(minTime, maxTime, object : Logger.QueryLogsInterface {
            override fun queryList(logsList: List<Logs>) {
                if (DBG) {
                    TAG
                    logsList.size
                }
                if (logsList.isNotEmpty()) prepareLoggerLogs(logsList)
                else logger.info("No logs in the local database")
            }
        })
    }

    private fun removeRows(batchArray: List<Logs>) {
        logger.deleteLogsList(batchArray)
    }

    private fun sendBatchLogs(batchRequest: BatchRequest<Logs>) {
        ApiHelper.getInstance().sendBatch(Constants.get(23), batchRequest, "Logger Batch", object : BaseResponseCallback() {
            override fun onSuccess() {
                logger.debug("Batch Id", batchRequest.id)
                // Rows are deleted only after the server accepts the batch. On error or failure
                // they remain and go out again in a later batch.
                removeRows(batchRequest.batchArray)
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

    private fun syncData() {
        logger.info("Sync Logger Data")
        // Nothing is queried while the logger flow flag is off.
        if (flowDataPref.isFlowLogger()) queryLogs()
    }

    private fun syncLoggerData(minTime: Long, maxTime: Long) {
        if (flowDataPref.isFlowLogger()) {
            // A negative minTime becomes 0 and a negative maxTime becomes now. For example, (-1,
            // -1) queries from 0 to System.currentTimeMillis().
            queryLogs(if (minTime < 0) 0 else minTime,
                    if (maxTime < 0) System.currentTimeMillis() else maxTime)
        }
    }

    /**
     * The executor entry uses the periodic path with no time range.
     */
    override fun run() {
        syncData()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun syncData(minTime: Long, maxTime: Long) {
        logger.info("Sync Logger Data")
        // The max time passes through CommonUtil.getMaxTime before the negative checks in
        // syncLoggerData.
        syncLoggerData(minTime, CommonUtil.getMaxTime(minTime, maxTime))
    }

    companion object {

        private const val DBG = false
        private val TAG = LoggerData::class.java.simpleName

    }

}
