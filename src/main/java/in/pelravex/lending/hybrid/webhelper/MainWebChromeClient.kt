/*
 * Supplies the WebView's chrome callbacks: console, alert and progress events pass to the defaults
 * and are logged only when DBG is on. When a page opens a new window, onCreateWindow builds a
 * popup WebView inside a fullscreen AlertDialog and returns it to the opener through the
 * WebViewTransport in resultMsg. The popup gets its own WebViewClient, which drives the same
 * progress bar as the main page and sends non-web links to other apps. The popup view and its
 * dialog sit in the fields webviewPop and builder, and each new popup overwrites both.
 */
package `in`.pelravex.lending.hybrid.webhelper

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import `in`.pelravex.lending.hybrid.utils.CommonProgress

@Keep
open class MainWebChromeClient(private val progressBar: CommonProgress) : WebChromeClient() {

    companion object {
        private val DBG = false
        private val TAG = MainWebChromeClient::class.java.simpleName
    }

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (DBG) Log.d(TAG, "Console Message: ${consoleMessage?.message()}")
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * Returning true tells WebView a window is being supplied; when view is null it still returns
     * true but builds nothing and never sends resultMsg.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        if (DBG) Log.d(TAG, "Is Dialog: $isDialog")
        if (DBG) Log.d(TAG, "Is User Gesture: $isUserGesture")
        if (DBG) Log.d(TAG, "Result Message: $resultMsg")

        createPopupWindow(view?.context ?: return true, resultMsg)
        return true
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        if (DBG) Log.d(TAG, "Js Alert Url: $url")
        if (DBG) Log.d(TAG, "Js Alert Message: $message")
        if (DBG) Log.d(TAG, "Js Result: $result")
        return super.onJsAlert(view, url, message, result)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (DBG) Log.d(TAG, "Progress Changed to: $newProgress")
    }

    /**
     * User-agent string set on every popup WebView in place of its default one.
     */
    private val uanormal = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-gb; Nexus S Build/GRI20) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"

    /**
     * Dialog of the latest popup, replaced on each createPopupWindow call.
     */
    private var builder: AlertDialog? = null

    /**
     * Shows a new JavaScript-enabled WebView in a plain Dialog, dismisses the dialog when the page
     * closes that window, and hands the view to the opener through resultMsg.
     */
    private fun createWindow(context: Context, resultMsg: Message?) {
        val newWebView = WebView(context)
        newWebView.settings.javaScriptEnabled = true
        val dialog = Dialog(context)

        dialog.setContentView(newWebView)

        dialog.show()

        newWebView.webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView) {
                dialog.dismiss()
            }
        }

        (resultMsg?.obj as WebView.WebViewTransport).webView = newWebView
        resultMsg!!.sendToTarget()

        return
    }

    /**
     * Latest popup WebView; the Close button destroys whichever view this field holds at the
     * moment it is pressed.
     */
    private var webviewPop: WebView? = null

    private fun createPopupWindow(context: Context, resultMsg: Message?) {

        webviewPop = WebView(context)
        webviewPop?.webChromeClient = WebChromeClient()
        webviewPop?.settings?.javaScriptEnabled = true
        webviewPop?.settings?.setSavePassword(true)
        webviewPop?.settings?.saveFormData = true
        webviewPop?.settings?.userAgentString = uanormal
        webviewPop?.isVerticalScrollBarEnabled = false
        webviewPop?.isHorizontalScrollBarEnabled = false

        webviewPop?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (DBG) Log.d(TAG, "Finished Url: $url")
                // The popup shares the main progress bar, so its loads show and hide the same
                // indicator.
                progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (DBG) Log.d(TAG, "Page Started: $url")
                progressBar.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (DBG) Log.d(TAG, "shouldOverrideUrlLoading url: $url")
                // Non-web links are handed to other apps
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector leaves only the URI and the browsable
                        // category to pick the receiving app.
                        intent.component = null
                        intent.selector = null
                        view.context.startActivity(intent)
                    } catch (ignored: Exception) {
                    }

                    // True stops the popup from loading the link, even when no app could take it
                    // and the exception was swallowed.
                    return true
                }
                // Web links load inside the popup itself.
                return false
            }
        }

        builder =
            AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).create()
        builder?.setView(webviewPop)
        // Close destroys the popup WebView before dismissing its dialog.
        builder?.setButton(DialogInterface.BUTTON_NEGATIVE, "Close") { dialog, _ ->
            webviewPop?.destroy()
            dialog.dismiss()
        }
        builder?.show()
        // Let the popup's web view take focus and show the keyboard
        builder?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are set per WebView only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webviewPop, true)
        }

        // The type check avoids a failed cast; sendToTarget then completes the handshake so the
        // opener's new window is backed by webviewPop.
        if (resultMsg?.obj is WebView.WebViewTransport) {
            (resultMsg.obj as WebView.WebViewTransport).webView = webviewPop
        }
        resultMsg?.sendToTarget()

    }

}
