/*
 * Drives the main page's WebView: the progress bar shows when a page starts and hides when it
 * finishes, after which onPageFinishedCallback runs. Links with http or https schemes load in
 * place; any other scheme goes to an external app as a browsable VIEW intent.
 */
package `in`.pelravex.lending.hybrid.webhelper

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import `in`.pelravex.lending.hybrid.utils.CommonProgress

@Keep
open class MainWebViewClient(private val progressBar: CommonProgress, private val onPageFinishedCallback: () -> Unit) : WebViewClient() {

    companion object {
        private val DBG = false
        private val TAG = MainWebViewClient::class.java.simpleName
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (DBG) Log.d(TAG, "Finished Url: $url")
        progressBar.visibility = View.GONE
        // Runs on every finished load, after the bar is hidden.
        onPageFinishedCallback()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (DBG) Log.d(TAG, "Page Started: $url")
        progressBar.visibility = View.VISIBLE
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (DBG) Log.d(TAG, "Override Url Loading: $url")
        // Non-web links are handed to other apps
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing component and selector leaves the URI and category alone to choose the
                // app.
                intent.component = null
                intent.selector = null
                view.context.startActivity(intent)
            } catch (ignored: Exception) {
            }

            // Returns true even when no app took the link.
            return true
        }
        return false
    }

}
