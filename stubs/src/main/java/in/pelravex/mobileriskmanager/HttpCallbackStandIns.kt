// Stand-ins for the OkHttp callback types ApiResponseCallback names (callback, call, response, body) over OkHttp 4, its result handler and its logger.
package `in`.pelravex.mobileriskmanager

import android.util.Log
import java.io.IOException

/** okhttp3.Callback in the wrapped types. */
interface HttpCallback {
    fun onFailure(call: HttpCall, e: IOException)

    @Throws(IOException::class)
    fun onResponse(call: HttpCall, response: HttpResponse)
}

/** An okhttp3.Call. */
class HttpCall(val call: okhttp3.Call)

/** okhttp3.Response with method-style accessors. */
class HttpResponse(private val response: okhttp3.Response) {
    fun isSuccessful(): Boolean = response.isSuccessful
    fun body(): HttpBody? = response.body?.let { HttpBody(it) }
    fun code(): Int = response.code
    fun message(): String = response.message
    fun close() = response.close()
}

class HttpBody(private val body: okhttp3.ResponseBody) {
    fun bodyString(): String = body.string()
}

/** Receives a successful body or an error message with its HTTP code. */
interface ApiResponseHandler {
    fun onSuccess(response: String?)
    fun onError(errorMessage: String, errorCode: Int)
}

object Logger4 {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
