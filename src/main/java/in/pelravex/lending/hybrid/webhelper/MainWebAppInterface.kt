/*
 * Forwards a boolean status sent by page JavaScript straight to the MainEventInterface callback.
 */
package `in`.pelravex.lending.hybrid.webhelper

import android.util.Log
import android.webkit.JavascriptInterface

import androidx.annotation.Keep

@Keep
class MainWebAppInterface(private val mainEventInterface: MainEventInterface) {

    companion object {
        private val DBG = false
        private val TAG = MainWebAppInterface::class.java.simpleName
    }

    /**
     * Exposed to page scripts; WebView invokes it on a background thread.
     */
    @JavascriptInterface
    @Keep
    fun successEvent(status: Boolean) {
        if (DBG) Log.d(TAG, "Success: $status")

        mainEventInterface.status(status)
    }

}
