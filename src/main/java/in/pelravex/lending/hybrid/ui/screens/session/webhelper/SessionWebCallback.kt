/*
 * Bridges a web page's JavaScript to the native session screen. The page calls pelraVexCallback
 * with a status string and a data string, and each recognised status becomes one call on the
 * SessionWebInterface passed in. APPLICATION_COMPLETED, EXIT and WAIT all end the session through
 * onExit, each with its own code. Two statuses forward the data string, and the rest trigger
 * permission or icon requests. getBase64FromBlobData hands its string to savePdfFile unchanged.
 */
package `in`.pelravex.lending.hybrid.ui.screens.session.webhelper

import android.util.Log
import android.webkit.JavascriptInterface
import androidx.annotation.Keep

@Keep
class SessionWebCallback(private val webInterface: SessionWebInterface) {

    companion object {
        private val TAG = SessionWebCallback::class.java.simpleName
        private val DBG = false
    }

    @JavascriptInterface
    @Keep
    fun pelraVexCallback(status: String, data: String) {
        if (DBG) Log.d(TAG, "Result Status: $status")
        if (DBG) Log.d(TAG, "Result Data: $data")

        // Matching is exact and case-sensitive, so an unrecognised status does nothing. The data
        // argument is used only for PERSONAL_INFO_SUBMITTED and PAYMENT_SUCCESSFULL.
        when (status) {
            "APPLICATION_COMPLETED" -> {
                webInterface.onExit("MW200")
            }
            "EXIT" -> {
                webInterface.onExit("MW500")
            }
            "WAIT" -> {
                webInterface.onExit("MW400")
            }
            "PERSONAL_INFO_SUBMITTED" -> {
                webInterface.onResult(data)
            }
            "SHOW_PROFILE_ICON" -> {
                webInterface.onShowProfileIcon()
            }
            "CAMERA_PERMISSION" -> {
                webInterface.askCameraPermission()
            }
            "PAYMENT_SUCCESSFULL" -> {
                webInterface.onTransactionResult(data)
            }
            "OTP_LIMIT_EXCEEDED" -> {
                webInterface.onTransactionFailed("CL500")
            }
            "ESIGN_LOCATION_PERMISSION" -> {
                webInterface.onLocationPermission()
            }
        }

    }

    @JavascriptInterface
    @Keep
    fun getBase64FromBlobData(data: String) {
        webInterface.savePdfFile(data)
    }

}
