package `in`.pelravex.lending.hybrid.api

import okhttp3.Interceptor
import okhttp3.Response

/**
* Retries server calls that did not succeed.
*/
internal class RetryInterceptor : Interceptor {

    companion object {
        private val TAG = RetryInterceptor::class.java.simpleName
        private const val DBG = false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)

        // a prior response below 500 is returned without retrying
        if (response.priorResponse?.code?.let { it < 500 } == true) {
            return response
        }

        var tryCount = 0
        // At most two retries, so three calls in total; a successful response ends the loop early.
        while (!response.isSuccessful && tryCount < 2) {
            tryCount++

            // retry the request
            response.close() // mandatory step for dropping  current response
            response = chain.proceed(request)
        }
        return response
    }
}
