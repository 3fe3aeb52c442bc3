/*
 * Adapts OkHttp's asynchronous callback to an ApiResponseHandler by handing every outcome to a
 * coroutine on the Default dispatcher. Transport failures are logged and reported with code 0.
 * Successful responses have their body read before the handoff. Other responses report the HTTP
 * status message and code. In both response cases the response is closed on the IO dispatcher
 * after the listener returns.
 */
package `in`.pelravex.mobileriskmanager

import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Passes the result of an asynchronous HTTP request to the listener and closes the response.
 */
class ApiResponseCallback(
    @JvmField val listener: ApiResponseHandler,
) : Callback {

    /**
     * Failures are logged and passed to the listener's onError.
     */
    override fun onFailure(call: Call, e: IOException) {
        Logger4.log("OkHttpAPIManager", "onFailure " + e.localizedMessage)
        val l = listener
        CoroutineScope(Dispatchers.Default).launch {
            // When the exception has no localized message, its toString() is sent instead. The 0
            // stands for "no HTTP status".
            l.onError(e.localizedMessage ?: e.toString(), 0)
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val l = listener
        if (response.isSuccessful) {
            val responseBody = response.body
            // The body is read here, on OkHttp's thread, before the coroutine starts. A response
            // without a body gives onSuccess a null string.
            val s = responseBody?.string()
            CoroutineScope(Dispatchers.Default).launch {
                l.onSuccess(s)
                withContext(Dispatchers.IO) { response.close() }
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                val code = response.code
                l.onError(response.message, code)
                withContext(Dispatchers.IO) { response.close() }
            }
        }
    }
}
