/*
 * One shared instance posts each batch as the JSON body to the given endpoint. The call is queued
 * without blocking, and the result goes to exactly one of the BaseResponseCallback methods.
 */
package `in`.pelravex.mobileriskmanager.common.network

import `in`.pelravex.common.model.request.BatchRequest
import `in`.pelravex.common.model.response.StatusMessageResponse
import `in`.pelravex.common.network.BaseResponseCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Sends upload batches to the risk manager server (riskManagerBaseUrl), with the headers, gzip and
 * encryption of BaseRetrofitProvider. A 2xx answer is onSuccess, any other answer onFail, no
 * answer onError.
 */
class ApiHelper private constructor() : BaseRetrofitProvider() {

    interface BatchApiService {
        @POST
        fun sendBatch(@Url endpoint: String, @Body batch: Any): Call<StatusMessageResponse>
    }

    /**
     * Lazy, so the Retrofit service is built once, on the first send, against riskManagerBaseUrl.
     */
    private val service by lazy { createRetrofit(riskManagerBaseUrl()).create(BatchApiService::class.java) }

    fun <T> sendBatch(endpoint: String, batchRequest: BatchRequest<T>, label: String, callback: BaseResponseCallback) {
        service.sendBatch(endpoint, batchRequest).enqueue(object : Callback<StatusMessageResponse> {
            override fun onResponse(call: Call<StatusMessageResponse>, response: Response<StatusMessageResponse>) {
                if (response.isSuccessful) callback.onSuccess() else callback.onFail()
            }

            override fun onFailure(call: Call<StatusMessageResponse>, t: Throwable) {
                // Retrofit also calls onFailure when the body cannot be converted, so that case
                // also ends in onError.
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
