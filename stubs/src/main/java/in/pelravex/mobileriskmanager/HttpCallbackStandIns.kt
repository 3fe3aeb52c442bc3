// Stand-ins for ApiResponseCallback's result handler and its logger.
package `in`.pelravex.mobileriskmanager

import android.util.Log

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
