/*
 * Hosts a WebView loan journey that starts only when location permission is held and the GPS
 * provider is on. It then takes a location fix, passes it to the view model for a session request,
 * and loads pages with a JavaScript bridge. The page calls back through SessionWebInterface to
 * report transaction results, request an exit, prompt for camera or location access, or hand over
 * file data. Downloads branch by MIME type, and each saved file raises a notification. Views must
 * be bound in onViewCreated before init and setListeners run. fileUrl and urlMimeType are shared
 * between downloadFile and the storage-permission result.
 */
package `in`.pelravex.lending.hybrid.ui.screens.session

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import `in`.pelravex.mobileriskmanager.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import `in`.pelravex.lending.hybrid.R
import `in`.pelravex.lending.hybrid.models.PelraVexJourneyResult
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import `in`.pelravex.lending.hybrid.ui.screens.session.viewmodels.PelraVexSessionViewModel
import `in`.pelravex.lending.hybrid.ui.screens.session.webhelper.SessionWebCallback
import `in`.pelravex.lending.hybrid.ui.screens.session.webhelper.SessionWebInterface
import `in`.pelravex.lending.hybrid.utils.CommonProgress
import `in`.pelravex.lending.hybrid.utils.LocationHelper
import `in`.pelravex.lending.hybrid.utils.LocationInterface
import `in`.pelravex.lending.hybrid.utils.allPermissionGranted
import `in`.pelravex.lending.hybrid.utils.showToast
import `in`.pelravex.lending.hybrid.webhelper.MainWebChromeClient
import `in`.pelravex.lending.hybrid.webhelper.MainWebViewClient
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch

/**
 * The type Pelravex session fragment.
 */
class PelravexSessionFragment : Fragment(), SessionWebInterface {

    /**
     * Set by every location callback. While it stays null, getLocation keeps asking the fused
     * client for updates.
     */
    private var currentLocation: Location? = null

    // Permission Request
    private lateinit var mRequest: PermissionRequest

    // Permissions Constants
    private val REQUIRED_STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Only coarse location is requested here, while init accepts either the coarse or the fine
     * grant.
     */
    private val REQUIRED_LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Request codes below are matched in onActivityResult and onRequestPermissionsResult, so each
     * must stay distinct within its own path.
     */
    companion object {
        // Flag to Enable Prints
        private val DBG = false

        // File Upload Constants
        private const val MIME_TYPE_PDF = "application/pdf"
        // Plain-text downloads are decoded locally as data URLs in writeFile instead of going
        // through DownloadManager.
        private const val MIME_TYPE_TEXT = "text/plain"
        private const val FILECHOOSER_RESULTCODE = 1
        // Used for the round trip to the system location settings. On return, onActivityResult
        // checks the permission and the GPS state again.
        private const val PELRAVEX_REQUEST_GPS_CODE = 2002

        // ENACH Form Download Constants
        private const val ENACH_FORM_DOWNLOAD_TITLE = "Auto Repayment Form"
        private const val ENACH_FORM_DOWNLOAD_DESCRIPTION = "Auto Repayment Form is downloading"
        private const val ENACH_FORM_DOWNLOAD_TYPE = "application/pdf"
        // Every DownloadManager download uses this one fixed name in public Downloads, with no
        // extension or timestamp added.
        private const val ENACH_FORM_DOWNLOAD_SUBPATH = "AutoRepaymentForm"

        // Permission Request Codes
        private const val CAMERA_PERMISSION_REQUEST_CODE = 1001
        private const val WRITE_STORAGE_REQUEST_CODE = 1002
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1003
        // Used only by the log calls gated on DBG.
        private val TAG: String = PelravexSessionFragment::class.java.simpleName
    }

    // WebView References
    internal var sessionWebView: WebView? = null
    /**
     * Shown while the first location fix or the session request is pending.
     */
    internal var sessionProgressBar: CommonProgress? = null
    /**
     * Holds at most one pending file-chooser callback. It is answered and cleared in
     * onActivityResult, or answered with null when a new chooser opens.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri?>>? = null

    // External URLs List
    internal val externalUrls: MutableList<String> = ArrayList()
    /**
     * Remembers the journey page left for the profile or FAQ page, so the home action can reload
     * it once and then clear it.
     */
    private var currentInternalUrl: String? = null

    // ViewModel
    private val viewModel: PelraVexSessionViewModel by viewModels()
    /**
     * Lazy, so the Context is only needed once the menu is built, after the fragment is attached.
     */
    private val pref: LendingCorePref by lazy { LendingCorePref(requireContext()) }

    // Menu Options
    private var menuProfile: MenuItem? = null
    /**
     * Both menu items start hidden and become visible only through onShowProfileIcon.
     */
    private var menuFaq: MenuItem? = null

    // Fused Location Client
    private lateinit var mFusedLocationClient: FusedLocationProviderClient

    // Transaction ID
    private var mTransactionId: String? = null

    // Transaction Status
    private var isTransactionFailed = false
    /**
     * These two flags and mTransactionId pick the exit code used on back navigation once the page
     * has run out of history.
     */
    private var isTransactionSuccess = false

    // File Download Variables
    private lateinit var fileUrl: String
    /**
     * Set together with fileUrl in downloadFile. It is read later by the permission result, the
     * Base64 prefix strip, the file extension and the notification intent, so those paths need
     * downloadFile to have run first.
     */
    private lateinit var urlMimeType: String


    // Notification Constants
    private val NOTIFICATION_CHANNEL_ID = "10001"
    /**
     * On Android O and later, the channel is created on every notification. The platform accepts
     * repeated creation with the same ID.
     */
    private val NOTIFICATION_CHANNEL_NAME = "Downloads"

    // Location Call Back
    private var locationCallback: LocationCallback? = null

    // Location Request
    private val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000)
        .setMinUpdateIntervalMillis(10000)
        .setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
        .build()

    private fun canGoBack(): Boolean {
        // A null WebView counts as having no history, so callers fall through to their exit
        // branches.
        return sessionWebView?.canGoBack() ?: false
    }

    /**
     * Runs when the page asks for location and again after the settings screen returns. With
     * permission it either fetches a fix or prompts to turn on GPS; without permission it always
     * asks again.
     */
    private fun checkLocationPermissions() {
        if (allPermissionGranted(REQUIRED_LOCATION_PERMISSIONS, requireContext())) {
            // Check if the GPS provider is enabled
            if (isLocationOn()) {
                // Request Device GPS
                getLocation()
            } else {
                // Prompt user to enable GPS
                showDialogToAccessLocation()
            }
        } else {
            // The rationale check only changes how the message is shown, as a Snackbar or a toast.
            // The permission request is made either way.
            if (shouldShowRequestPermissionRationale(REQUIRED_LOCATION_PERMISSIONS.first())) {
                Snackbar.make(
                    requireView(),
                    "Please provide Location permission to proceed",
                    Snackbar.LENGTH_LONG
                ).show()
                requestPermissions(REQUIRED_LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST_CODE)
            } else {
                showToast("Please provide Location permission to proceed")
                requestPermissions(REQUIRED_LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST_CODE)
            }
        }
    }

    /**
     * Needs urlMimeType from the earlier downloadFile. The anchored regex removes only a leading
     * data-URL header: "data:application/pdf;base64,<payload>" becomes "<payload>", which is then
     * decoded.
     */
    private fun convertBase64ToFile(base64File: String) {
        val regex = "^data:$urlMimeType;base64,"
        val rawStr = base64File.replace(Regex(regex), "")
        val decodedBytes = Base64.decode(rawStr, Base64.DEFAULT)
        convertBytesToStream(decodedBytes)
    }

    /**
     * filePath is stored on the view model before saving starts, because saveFile later reads that
     * same path to build the content URI.
     */
    private fun convertBytesToStream(decodedBytes: ByteArray) {
        val inputStream: InputStream = ByteArrayInputStream(decodedBytes)
        viewModel.filePath = createImageFile()
        parseLedger(inputStream)
    }

    private fun createImageFile(): File {
        // Writes to the shared public Downloads directory. This is why downloadFile checks
        // WRITE_EXTERNAL_STORAGE first.
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // An empty child path resolves to the Downloads directory itself, so mkdirs only creates
        // that directory if it is missing.
        val dir = File(downloadsDir, "")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Names the file "Transactions_<millis>.<ext>", for example "Transactions_<millis>.pdf"
        // for application/pdf. If MimeTypeMap has no extension for the type, the null becomes the
        // text "null" in the name.
        val filePath = (dir.toString() + File.separator + "Transactions_" + System.currentTimeMillis()
                + "." + getFileExtension())
        return File(filePath)
    }

    /**
     * Posts a notification whose tap opens the saved file through a content URI. The read-grant
     * flag lets the viewing app open it.
     */
    private fun createNotification(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, urlMimeType)
        intent.flags = (Intent.FLAG_GRANT_READ_URI_PERMISSION
                or Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE is required on Android 12 and later. FLAG_UPDATE_CURRENT refreshes any
        // matching pending intent with the new data.
        val pendingIntent = PendingIntent.getActivity(
            requireContext(),
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(requireContext(), NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_pelravex_logo_svg)
            .setContentTitle("Agreement Download")
            .setContentText("Loan Agreement Download")
            .setContentIntent(pendingIntent)

        val notificationManager =
            requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        // The ID is the current millisecond count truncated to Int, so each download normally gets
        // its own notification instead of replacing the last one.
        notificationManager?.notify(System.currentTimeMillis().toInt(), builder.build())
    }

    /**
     * Called by the WebView download listener. An empty URL is ignored. Otherwise the URL and type
     * are stored before the permission check, so onRequestPermissionsResult can replay the same
     * branch once access is granted.
     */
    private fun downloadFile(downloadUrl: String, mimeType: String) {
        if (downloadUrl.isNotEmpty()) {
            fileUrl = downloadUrl
            urlMimeType = mimeType
            val isWriteStoragePermissionGranted =
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            if (!isWriteStoragePermissionGranted) {
                requestPermissions(
                    REQUIRED_STORAGE_PERMISSIONS,
                    WRITE_STORAGE_REQUEST_CODE
                )
            } else {
                if (DBG) {
                    Log.d(TAG, "Mime Type: $mimeType")
                }
                // A PDF is not fetched natively. Script is injected into the page to read the URL
                // there, and the bytes come back as Base64 through the bridge.
                if (mimeType == MIME_TYPE_PDF) {
                    sessionWebView?.loadUrl(getBase64StringFromBlobUrl(downloadUrl, mimeType))
                } else if (mimeType == MIME_TYPE_TEXT) {
                    writeFile(downloadUrl)
                } else {
                    // Any other type goes to DownloadManager, which fetches the URL itself.
                    downloadFormUsingManager(downloadUrl)
                }
            }
        }
    }

    /**
     * Queues a system download over Wi-Fi or mobile data, with a completion notification. The
     * saved file is always labelled as application/pdf, whatever the source type.
     */
    private fun downloadFormUsingManager(downloadUrl: String) {
        val uri = Uri.parse(downloadUrl)
        val downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(
            DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
        )
        request.setTitle(ENACH_FORM_DOWNLOAD_TITLE)
        request.setDescription(ENACH_FORM_DOWNLOAD_DESCRIPTION)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            ENACH_FORM_DOWNLOAD_SUBPATH
        )
        request.setMimeType(ENACH_FORM_DOWNLOAD_TYPE)
        downloadManager.enqueue(request)
    }

    /**
     * Builds a javascript: URL that GETs the URL with XMLHttpRequest as a blob and reads it as a
     * data URL. It then passes that string to the bridge object registered in loadURL. Both
     * arguments are pasted straight into the script text.
     */
    private fun getBase64StringFromBlobUrl(blobUrl: String?, mimeType: String?): String {
        return ("javascript: var xhr = new XMLHttpRequest();\n" +
                "                xhr.open('GET', '" + blobUrl + "', true);\n" +
                "                xhr.setRequestHeader('Content-type','" + mimeType + ";charset=UTF-8');\n" +
                "                xhr.responseType = 'blob';\n" +
                "                xhr.onload = function(e) {\n" +
                "                        var blobFile = this.response;\n" +
                "                        var reader = new FileReader();\n" +
                "                        reader.readAsDataURL(blobFile);\n" +
                "                        reader.onloadend = function() {\n" +
                "                            base64data = reader.result;\n" +
                "                            PelravexWebViewInterface.getBase64FromBlobData(base64data);\n" +
                "                        }\n" +
                "                };\n" +
                "                xhr.send();")
    }

    /**
     * Maps the current urlMimeType to a file extension, or returns null when the type is unknown.
     */
    private fun getFileExtension(): String? {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(urlMimeType)
    }

    /**
     * Only reached after checkLocationPermissions or the location permission result has confirmed
     * the grant.
     */
    @SuppressLint("MissingPermission")
    private fun getLocation() {
        if (locationCallback == null) {
            // The callback is built once and reused. onDestroy removes it from the fused client
            // and clears it.
            buildLocationCallback()
        }
        // No new request is made once any fix has arrived. Callbacks are delivered on the main
        // looper.
        if (currentLocation == null && locationCallback != null) {
            mFusedLocationClient.requestLocationUpdates(
                locationRequest, locationCallback!!, Looper.getMainLooper()
            )
        }
    }

    private fun goBack() {
        sessionWebView?.goBack()
    }

    /**
     * Gates the whole session. With neither location grant, or with GPS off, it only shows a toast
     * and returns, so no session observer is set and no location is requested.
     */
    private fun init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        val isCoarseLocationPermissionGranted =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        val isFineLocationPermissionGranted =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        if (!isCoarseLocationPermissionGranted && !isFineLocationPermissionGranted) {
            showToast("Location Permission is not granted")
            return
        }
        val isGpsEnabled = isLocationOn()
        if (!isGpsEnabled) {
            showToast("Location Provider is not enabled")
            return
        }
        // Each emitted location starts a session server request. The observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel.sessionUrlLiveData.observe(viewLifecycleOwner) { s ->
            requestSessionUrl(s)
        }
        val helper = LocationHelper()
        // The one-shot location from the helper goes to the view model. Errors are only shown as
        // toasts.
        helper.getLocation(mFusedLocationClient, locationRequest, object : LocationInterface {
            override fun sendError(s: String) {
                showToast(s)
            }

            override fun sendLocation(location: Location) {
                viewModel.requestSessionUrl(location)
            }
        })
    }

    private fun isLocationOn(): Boolean {
        val locationManager: LocationManager =
            requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts. A device with network-only location is treated as off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Sets up the WebView clients, the bridge and the settings, then loads the URL. The interface
     * is internal so collaborators in the package can start a page.
     */
    internal fun loadURL(view: WebView, pbView: CommonProgress, url: String) {
        view.webChromeClient = MainWebChromeClient(pbView)
        view.webViewClient = MainWebViewClient(pbView) {
            // Runs the page's setSDKType function from the client callback, but only while the
            // fragment is still attached.
            if (isAdded) view.evaluateJavascript("setSDKType('HYBRID')", null)
        }
        view.addJavascriptInterface(
            SessionWebCallback(this@PelravexSessionFragment),
            "PelravexWebViewInterface"
        )
        // This anonymous client is assigned after the earlier one, so it is the chrome client in
        // effect. It keeps MainWebChromeClient's progress handling and adds camera and
        // file-chooser handling.
        view.webChromeClient = object : MainWebChromeClient(pbView) {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Stored so the camera permission result can grant or deny this same request
                // later.
                mRequest = request
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        CAMERA_PERMISSION_REQUEST_CODE
                    )
                    return
                }
                // Once camera access is held, every resource the page asked for is granted, not
                // just the video capture.
                request.grant(request.resources)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // A WebView chooser callback must be answered exactly once. Any earlier unanswered
                // one is cancelled with null before the new one is stored.
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback = filePathCallback
                val contentSelectionIntent: Intent = viewModel.fileChooserIntent(
                    getString(R.string.image_chooser)
                )
                startActivityForResult(contentSelectionIntent, FILECHOOSER_RESULTCODE)
                // Returning true tells the WebView that the fragment will answer the callback
                // itself.
                return true
            }
        }
        val webSettings = view.settings
        // Settings are applied before loadUrl, so the first page load already uses them.
        viewModel.webSettings(webSettings)
        view.loadUrl(url)
    }

    /**
     * Handles the toolbar home action. It first returns from a profile or FAQ page, then walks the
     * history, and only then finishes. A success flag with a null transaction ID leaves the screen
     * open.
     */
    private fun navigateToBack() {
        if (currentInternalUrl != null) {
            sessionWebView?.loadUrl(currentInternalUrl!!)
            currentInternalUrl = null
        } else if (canGoBack()) {
            goBack()
        } else if (isTransactionSuccess) {
            if (mTransactionId != null) {
                sendExitCallback("", mTransactionId!!, "CL200")
            }
        } else if (isTransactionFailed) {
            sendExitCallback("", "", "CL500")
        } else {
            sendExitCallback("")
        }
    }

    /**
     * Needs externalUrls to hold at least two entries: index 1 is the FAQ page and index 0 is the
     * profile page.
     */
    private fun navigateToFaq() {
        currentInternalUrl = sessionWebView?.url
        sessionWebView?.loadUrl(externalUrls[1])
    }

    private fun navigateToProfile() {
        currentInternalUrl = sessionWebView?.url
        sessionWebView?.loadUrl(externalUrls[0])
    }

    private fun openSettingsScreen() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", requireActivity().packageName, null)
        )
        // Opens this app's system settings page so the user can change denied permissions.
        ContextCompat.startActivity(requireContext(), intent, null)
    }

    private fun parseLedger(inputStream: InputStream?) {
        inputStream?.let { saveFile(it) }
    }

    /**
     * Shows the progress bar, then observes the server request. NetworkCallsObserver receives this
     * fragment in all three roles.
     */
    private fun requestSessionUrl(location: Location) {
        sessionProgressBar?.visibility = View.VISIBLE
        viewModel.sendServerRequest(location).observe(
            viewLifecycleOwner,
            NetworkCallsObserver(this, this, this)
        )
    }

    /**
     * Saves on lifecycleScope, so the work is cancelled if the fragment is destroyed. The
     * notification and toast appear only when the view model reports success.
     */
    private fun saveFile(inputStream: InputStream) {
        lifecycleScope.launch {
            val isFileSaved = viewModel.saveFile(viewModel.filePath, inputStream)
            if (DBG) Log.d(TAG, "File is successfully saved: $isFileSaved")
            if (isFileSaved) {
                // The authority "<package>.provider" has to match a FileProvider declared for the
                // app, or getUriForFile fails.
                val fileUri : Uri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().applicationContext.packageName + ".provider",
                    viewModel.filePath!!
                )
                createNotification(fileUri)
                showToast("Transaction Report downloaded")
            }
        }
    }

    /**
     * Sets result code 100 with a PelraVexJourneyResult under "pelravex_result", then finishes.
     * With no arguments the transaction ID is "User exit" and the code "MW500".
     */
    private fun sendExitCallback(message: String, transactionId: String = "User exit", exitCode: String = "MW500") {
        activity?.let {
            /* Send exit callback */
            val intent = Intent().apply {
                putExtra("pelravex_result", PelraVexJourneyResult(exitCode, message, transactionId))
            }
            it.setResult(100, intent)
        }
        activity?.finish()
    }

    private fun setListeners() {
        // The back key follows the same path as navigateToBack, except it does not first restore a
        // saved journey page after the profile or FAQ page.
        requireActivity().onBackPressedDispatcher.addCallback {
            if (DBG) Log.d(TAG, "Back Button Clicked: ${sessionWebView?.canGoBack()}")
            if (canGoBack()) {
                goBack()
            } else if (isTransactionSuccess) {
                if (mTransactionId != null) {
                    sendExitCallback("", mTransactionId!!, "CL200")
                }
            } else if (isTransactionFailed) {
                sendExitCallback("", "", "CL500")
            } else {
                sendExitCallback("")
            }
        }
        // Every WebView download is routed through downloadFile. This needs sessionWebView to be
        // bound first, which onViewCreated does.
        sessionWebView?.setDownloadListener { url, _, _, mimeType, _ ->
            downloadFile(url, mimeType)
        }
    }

    /**
     * The dialog cannot be dismissed without a choice. Allow opens location settings, whose return
     * triggers checkLocationPermissions again. Cancel steps back in history or exits.
     */
    private fun showDialogToAccessLocation() {
        val dialogBuilder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
        dialogBuilder.setTitle("Allow Access to location")
        dialogBuilder.setMessage(
            "Please enable GPS and provide us access to location permission for verification purposes." + getString(
                R.string.text_permission_location_sub_description_1
            )
        )
        dialogBuilder.setIcon(R.drawable.ic_pelravex_logo_svg)
        dialogBuilder.setCancelable(false)

        dialogBuilder.setPositiveButton("Allow") { _, _ ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(
                intent, PELRAVEX_REQUEST_GPS_CODE
            )
        }

        dialogBuilder.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
            requireActivity().runOnUiThread {
                dialog.cancel()
                if (canGoBack()) {
                    goBack()
                } else {
                    sendExitCallback("")
                }
            }
        }

        dialogBuilder.show()
    }

    /**
     * Example: "data:text/plain,Hello%20World" keeps the part after the first comma and decodes it
     * to the bytes of "Hello World". With no comma, indexOf returns -1 and the whole string is
     * decoded.
     */
    private fun writeFile(downloadUrl: String) {
        // Decode the URL-encoded payload after the data URL's comma
        val decodedBytes = URLUtil.decode(
            downloadUrl.substring(downloadUrl.indexOf(',') + 1).toByteArray()
        )
        convertBytesToStream(decodedBytes)
    }

    private fun buildLocationCallback() {
        // The progress bar is shown at once and hidden when the first fix is handed to the page.
        requireActivity().runOnUiThread {
            sessionProgressBar?.visibility = View.VISIBLE
        }
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Every location updates currentLocation. Only the first one, while
                // viewModel.location is still null, is stored and sent to the page.
                locationResult.locations.forEach { location ->
                    currentLocation = location
                    if (viewModel.location == null) {
                        viewModel.location = location
                        viewModel.location?.let {
                            requireActivity().runOnUiThread {
                                if (isAdded) {
                                    sessionProgressBar?.visibility = View.GONE
                                    // Passes latitude, longitude, altitude and accuracy to the
                                    // page's setLocation function as four quoted strings.
                                    sessionWebView?.evaluateJavascript(
                                        "setLocation('${it.latitude}','${it.longitude}','${it.altitude}','${it.accuracy}')",
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The bridge's camera request only opens the app settings page. The runtime camera prompt
     * comes from onPermissionRequest instead.
     */
    override fun askCameraPermission() {
        openSettingsScreen()
    }

    /**
     * Handles results from the file chooser and from the location settings screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Deliver the chosen file back to the web page's file chooser
        if (requestCode == FILECHOOSER_RESULTCODE && mFilePathCallback != null) {
            val dataString = data?.dataString
            // A cancelled pick or an empty data string yields null, which tells the page that no
            // file was chosen. Only the single Uri in dataString is returned.
            val results: Array<Uri?>? =
                if (resultCode == Activity.RESULT_OK && dataString != null) {
                    arrayOf<Uri?>(Uri.parse(dataString))
                } else {
                    null
                }
            mFilePathCallback?.onReceiveValue(results)
            mFilePathCallback = null
            // Returns early, so chooser results never reach super or the GPS check.
            return
        }
        if (requestCode == PELRAVEX_REQUEST_GPS_CODE) {
            checkLocationPermissions()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the fragment add the profile and FAQ items to the host toolbar.
        setHasOptionsMenu(true)
        LendingCorePref(requireContext()).environment
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.session_menu, menu)
        menuProfile = menu.findItem(R.id.menuProfile)
        menuProfile?.isVisible = false
        menuFaq = menu.findItem(R.id.menuFaq)
        menuFaq?.isVisible = false
        // A zero preference value keeps the icon from the menu resource. Any other value is used
        // as a drawable resource ID.
        if (pref.toolbarProfileIcon != 0) {
            menuProfile?.icon =
                ResourcesCompat.getDrawable(resources, pref.toolbarProfileIcon!!, null)
        }
        if (pref.toolbarFaqIcon != 0) {
            menuFaq?.icon = ResourcesCompat.getDrawable(resources, pref.toolbarFaqIcon!!, null)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pelravex_session_fragment, container, false)
    }

    /**
     * Stops fused location updates so the callback no longer refers to this fragment after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationCallback?.let { mFusedLocationClient.removeLocationUpdates(it) }
        locationCallback = null
    }

    /**
     * Page-requested exit: the code comes from the page and the transaction ID is always "Exit".
     */
    override fun onExit(status: String) {
        sendExitCallback("", "Exit", status)
    }

    override fun onLocationPermission() {
        checkLocationPermissions()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuProfile) {
            navigateToProfile()
        } else if (item.itemId == R.id.menuFaq) {
            navigateToFaq()
        } else if (item.itemId == android.R.id.home) {
            navigateToBack()
        } else {
            // Unknown items return false so that other handlers can process them.
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // mRequest was stored in onPermissionRequest just before this prompt. An empty result
            // array, as from an interrupted prompt, is treated as a denial.
            CAMERA_PERMISSION_REQUEST_CODE -> {
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    mRequest.grant(mRequest.resources)
                } else {
                    mRequest.deny()
                    showToast("Camera permission is required to complete KYC.")
                }
            }

            WRITE_STORAGE_REQUEST_CODE -> {
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    // Replays the same MIME-type branch as downloadFile, using the URL and type
                    // saved before the prompt.
                    if (urlMimeType == MIME_TYPE_PDF) {
                        sessionWebView?.loadUrl(getBase64StringFromBlobUrl(fileUrl, urlMimeType))
                    } else if (urlMimeType == MIME_TYPE_TEXT) {
                        writeFile(fileUrl)
                    } else {
                        downloadFormUsingManager(
                            fileUrl
                        )
                    }
                } else {
                    showToast("Storage permission is required to download files.")
                    // After a denial the app settings page opens so the user can grant storage
                    // access there.
                    openSettingsScreen()
                }
            }

            LOCATION_PERMISSION_REQUEST_CODE -> {
                if ((grantResults.isNotEmpty()
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ) {
                    // A grant still needs the GPS provider on. Otherwise the enable-GPS dialog is
                    // shown.
                    if (isLocationOn()) {
                        getLocation()
                    } else {
                        showDialogToAccessLocation()
                    }
                } else {
                    // On denial it goes back or exits, and then also opens the app settings page.
                    showToast("Location is required.")
                    if (canGoBack()) {
                        goBack()
                    } else {
                        sendExitCallback("")
                    }
                    openSettingsScreen()
                }
            }
        }
    }

    /**
     * Left empty. Results arrive through onTransactionResult and onTransactionFailed.
     */
    override fun onResult(status: String) {}

    override fun onShowProfileIcon() {
        // Posted to the UI thread because page callbacks may arrive on another thread. The isAdded
        // check skips it once the fragment is detached.
        requireActivity().runOnUiThread {
            if (isAdded) {
                menuProfile?.isVisible = true
                menuFaq?.isVisible = true
            }
        }
    }

    override fun onTransactionFailed(message: String) {
        isTransactionFailed = true
        // The exit runs 1700 ms later on a Timer thread. Until then the flag makes back navigation
        // exit with the same "CL500" code.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                sendExitCallback("", "", "CL500")
            }
        }, 1700)
    }

    override fun onTransactionResult(instanceId: String) {
        // An empty ID leaves the flag and any earlier ID untouched. For example, "" after an
        // earlier "abc" still exits with "abc", and "" with no earlier ID never exits.
        if (instanceId.isNotEmpty()) {
            isTransactionSuccess = true
            this.mTransactionId = instanceId
        }
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if (mTransactionId != null) {
                    sendExitCallback("", mTransactionId!!, "CL200")
                }
            }
        }, 1700)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before init and setListeners because both use these references.
        sessionWebView = view.findViewById(R.id.sessionWebView)
        sessionProgressBar = view.findViewById(R.id.sessionProgressBar)
        init()
        setListeners()
    }

    /**
     * Receives a Base64 data URL as a string and writes it to a file in Downloads. urlMimeType
     * must already match the data-URL header for the prefix to be removed.
     */
    override fun savePdfFile(base64File: String) {
        convertBase64ToFile(base64File)
    }
}
