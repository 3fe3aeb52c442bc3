/*
 * Reacts to the client-session result. On success it rebuilds the fragment's externalUrls list
 * from the session URL and loads that URL into the fragment's web view. On failure it hides the
 * progress, shows a toast and calls onExit.
 */
package `in`.pelravex.lending.hybrid.ui.screens.session

import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.network.ClientSessionResponse
import `in`.pelravex.lending.hybrid.ui.screens.session.webhelper.SessionWebInterface
import `in`.pelravex.lending.hybrid.utils.showToast

/**
 * Handles the client-session reply: loads the session URL, or tells the user and exits with MW500.
 * The profile and FAQ pages live on the session's host, so their URLs are derived from it.
 */
internal class NetworkCallsObserver(
    private val sessionFragment: PelravexSessionFragment,
    private val fragment: Fragment,
    private val webInterface: SessionWebInterface
) : Observer<DataResult<ClientSessionResponse>> {

    override fun onChanged(value: DataResult<ClientSessionResponse>) {
        when (value) {
            is DataResult.Success -> {
                val url = value.data.url
                val uri = Uri.parse(url)
                // Cleared first, so a repeated success still leaves exactly two entries. buildUpon
                // keeps the scheme, host, query and fragment, and replaces only the path with
                // profile or faq.
                sessionFragment.externalUrls.clear()
                sessionFragment.externalUrls.add(uri.buildUpon().path("profile").build().toString())
                sessionFragment.externalUrls.add(uri.buildUpon().path("faq").build().toString())
                // If either view is already null, the URLs are still stored but nothing is loaded.
                val webView = sessionFragment.sessionWebView ?: return
                val progress = sessionFragment.sessionProgressBar ?: return
                sessionFragment.loadURL(webView, progress, url)
            }
            is DataResult.Failure -> {
                sessionFragment.sessionProgressBar?.visibility = View.GONE
                // Falls back to a fixed text when the error has no message.
                fragment.showToast(value.error.message ?: "Something went wrong please try again later.")
                webInterface.onExit("MW500")
            }
            else -> {}
        }
    }
}
