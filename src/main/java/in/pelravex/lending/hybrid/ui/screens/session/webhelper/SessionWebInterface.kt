/*
 * Implemented by the session screen; NetworkCallsObserver calls onExit with MW500 when loading the
 * client session fails.
 */
package `in`.pelravex.lending.hybrid.ui.screens.session.webhelper

/**
 * What the session page can ask of the native screen through SessionWebCallback.
 */
interface SessionWebInterface {
    fun askCameraPermission()
    fun onExit(status: String)
    fun onLocationPermission()
    fun onResult(status: String)
    fun onShowProfileIcon()
    fun onTransactionFailed(message: String)
    fun onTransactionResult(instanceId: String)
    fun savePdfFile(base64File: String)
}
