/*
 * The view model backs a web-based lending session screen. It builds a client-session request from
 * stored preferences and a device location, sends e-sign and legal-consent calls, configures a
 * WebView, builds a document picker intent and copies streams to files. The init block fills pref
 * and repo, so both are ready before any method runs. Each method returning LiveData uses the
 * liveData builder, which runs its repository call once the result is observed and emits a single
 * value. The screen sets consentText and location before calling legalLogs.
 */
package `in`.pelravex.lending.hybrid.ui.screens.session.viewmodels

import android.content.Intent
import android.location.Location
import android.os.Build
import android.webkit.WebSettings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.datamanager.HybridRepository
import `in`.pelravex.lending.hybrid.di.HybridDiHandler
import `in`.pelravex.lending.hybrid.models.Message
import `in`.pelravex.lending.hybrid.network.CampaignParams
import `in`.pelravex.lending.hybrid.network.ClientSessionRequest
import `in`.pelravex.lending.hybrid.network.ClientSessionResponse
import `in`.pelravex.lending.hybrid.network.LegalLogsRequest
import `in`.pelravex.lending.hybrid.network.LocationDetail
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject

class PelraVexSessionViewModel : ViewModel() {

    @Inject
    lateinit var pref: LendingCorePref

    @Inject
    lateinit var repo: HybridRepository

    /**
     * Holds the latest location handed to requestSessionUrl, published read-only through
     * sessionUrlLiveData for an observer to react to.
     */
    private val sessionUrlMutableLiveData = MutableLiveData<Location>()
    val sessionUrlLiveData: LiveData<Location>
        get() = sessionUrlMutableLiveData

    /**
     * Read by legalLogs as the consent text, so it should be set before that call.
     */
    var consentText: String? = null

    var filePath: File? = null

    var location: Location? = null

    /**
     * Injection here fills the lateinit pref and repo fields; reading either before injection
     * would throw UninitializedPropertyAccessException.
     */
    init {
        HybridDiHandler.INSTANCE.getHybridComponent().inject(this)
    }

    /**
     * The repository call starts only when the returned LiveData gains an active observer, and its
     * one result is emitted.
     */
    fun eSignedLoan(location: Location): LiveData<DataResult<Message>> = liveData {
        emit(repo.eSignLoan(location))
    }

    /**
     * The wildcard type combined with EXTRA_MIME_TYPES lets pickers offer only images and PDFs,
     * and the chooser carries the caller's title and read-URI permission.
     */
    fun fileChooserIntent(titleText: String): Intent {
        val openDocIntent = Intent()
        openDocIntent.type = "*/*"
        val mimeTypes = arrayOf(
                "image/*",
                "application/pdf"
        )
        openDocIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        openDocIntent.action = Intent.ACTION_GET_CONTENT
        val openInChooser = Intent(Intent.ACTION_CHOOSER)
        openInChooser.putExtra(Intent.EXTRA_INTENT, openDocIntent)
        openInChooser.putExtra(Intent.EXTRA_TITLE, titleText)
        openInChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return openInChooser
    }

    fun legalLogs(): LiveData<DataResult<Message>> = liveData {
        // Calling toString on a nullable value yields the text "null", so a missing consent or
        // location is sent as that string rather than failing.
        val legalLogsRequest = LegalLogsRequest(consentText.toString(), location?.latitude.toString(), location?.longitude.toString(), location?.altitude.toString(), location?.accuracy.toString())
        emit(repo.legalLogs(legalLogsRequest))
    }

    fun requestSessionUrl(location: Location) {
        // Setting value requires the main thread, so this must be called from the UI side.
        sessionUrlMutableLiveData.value = location
    }

    /**
     * A null file returns false without reading the stream; otherwise the copy runs on the IO
     * dispatcher.
     */
    suspend fun saveFile(file: File?, inputStream: InputStream): Boolean =
            withContext(Dispatchers.IO) {
                file != null && writeToDisk(file, inputStream)
            }

    /**
     * Runs on Dispatchers.IO. loanId is always null and the UTM fields are always cleared, while
     * the campaign IDs, customer and credit-line values come from prefs.
     */
    fun sendServerRequest(location: Location): LiveData<DataResult<ClientSessionResponse>> = liveData(Dispatchers.IO) {
        val customerId = pref.lendingCustomerId
        val creditLineAmount = pref.creditLineAmount
        val loanId = null
        val creditLineTransactionId = pref.creditLineTransactionId
        val webview = "hybrid"
        val isLoanShop = true
        val isEmi = true
        val isCreditLine = true
        val isToolbarShown = pref.showToolbar
        val hidePoweredBy = pref.hidePoweredBy
        val sdkVersion = "hybrid:3.4.10.10"
        val locationDetail = LocationDetail(location.latitude, location.longitude, location.altitude, location.accuracy)
        val campaignParams = CampaignParams()
        campaignParams.utmSource = null
        campaignParams.utmContent = null
        campaignParams.utmMedium = null
        campaignParams.utmCampaign = null
        campaignParams.utmPartnerName = null
        campaignParams.utmPartnerMedium = null
        campaignParams.appsflyerId = pref.appsflyerId
        campaignParams.idfa = pref.idfa
        campaignParams.advertisingId = pref.advertisingId
        val request = ClientSessionRequest(customerId, creditLineAmount, loanId, creditLineTransactionId, webview, isLoanShop, isEmi, isCreditLine, isToolbarShown, hidePoweredBy, sdkVersion, locationDetail, campaignParams)
        emit(repo.clientSession(request))
    }

    /**
     * Turns on JavaScript, DOM storage and databases, turns off zoom and caching, and keeps
     * file-URL access blocked.
     */
    fun webSettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.mediaPlaybackRequiresUserGesture = false
        settings.setSupportZoom(false)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.blockNetworkLoads = false
        // safeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }
    }

    /**
     * Overwrites the target file, copying 4096-byte chunks until read returns -1. It closes the
     * input stream only on success, and on IOException it prints the stack trace and returns
     * false.
     */
    fun writeToDisk(dwldsPath: File, inputStream: InputStream): Boolean {
        try {
            val fos = FileOutputStream(dwldsPath)

            val buffer = ByteArray(4096)
            var len: Int
            while (true) {
                len = inputStream.read(buffer)
                if (len == -1) {
                    break
                }
                fos.write(buffer, 0, len)
            }
            inputStream.close()
            fos.flush()
            fos.close()
            return true
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return false
    }
}
