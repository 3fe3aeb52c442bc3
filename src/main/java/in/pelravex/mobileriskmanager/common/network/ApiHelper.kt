package `in`.pelravex.mobileriskmanager.common.network

import `in`.pelravex.common.model.request.BatchRequest
import `in`.pelravex.common.model.response.StatusMessageResponse
import `in`.pelravex.common.network.BaseResponseCallback
import `in`.pelravex.mobileriskmanager.ApiCall
import `in`.pelravex.mobileriskmanager.ApiCallback
import `in`.pelravex.mobileriskmanager.ApiResponse2
import `in`.pelravex.mobileriskmanager.Body
import `in`.pelravex.mobileriskmanager.Post
import `in`.pelravex.mobileriskmanager.Url

/**
 * Sends upload batches to the risk manager server (riskManagerBaseUrl), with the headers, gzip and
 * encryption of BaseRetrofitProvider. A 2xx answer is onSuccess, any other answer onFail, no
 * answer onError.
 */
class ApiHelper private constructor() : BaseRetrofitProvider() {

    interface BatchApiService {
        @Post
        fun sendBatch(@Url endpoint: String, @Body batch: BatchRequest<*>): ApiCall<StatusMessageResponse>
    }

    private val service by lazy { createRetrofit(riskManagerBaseUrl()).create(BatchApiService::class.java) }

    fun <T> sendBatch(endpoint: String, batchRequest: BatchRequest<T>, label: String, callback: BaseResponseCallback) {
        service.sendBatch(endpoint, batchRequest).enqueue(object : ApiCallback<StatusMessageResponse> {
            override fun onResponse(call: ApiCall<StatusMessageResponse>, response: ApiResponse2<StatusMessageResponse>) {
                if (response.isSuccessful) callback.onSuccess() else callback.onFail()
            }

            override fun onFailure(call: ApiCall<StatusMessageResponse>, t: Throwable) {
                callback.onError()
            }
        })
    }

    companion object {
        @Volatile
        private var INSTANCE: ApiHelper? = null

        @JvmStatic
        fun getInstance(): ApiHelper =
            INSTANCE ?: synchronized(ApiHelper::class.java) {
                INSTANCE ?: ApiHelper().also { INSTANCE = it }
            }
    }
}
