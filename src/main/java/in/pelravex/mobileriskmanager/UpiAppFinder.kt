package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.payu.base.models.GoogleAdIdInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.UPIOption
import java.io.IOException

/**
 * Utility class responsible for detecting installed UPI applications
 * on the device.
 */
object UpiAppFinder {

    /**
     * Asynchronously fetches the advertising ID information on a separate thread.
     *
     * The advertising ID is provided through a callback function.
     *
     * @param context - the context to be used to fetch the advertising id
     * @param function - the callback function to be executed when the advertising ID is fetched
     */
    fun fetchAdIdInfoAsync(context: Context, function: (GoogleAdIdInfo) -> Unit) {
        // Starts a new thread per call; the callback runs on that thread, not the main thread.
        Thread {
            try {
                val adInfo = AdIdClient.getAdInfo(context)
                val adIdInfo = GoogleAdIdInfo(
                    adId = adInfo,
                    isSuccessful = true,
                    errorMsg = null
                )
                function(adIdInfo)
            } catch (illegalStateException: IOException) {
                // Failure results carry the exception message, which may be null. Exception types
                // not caught here end the thread without calling the callback.
                val adIdInfo = GoogleAdIdInfo(
                    adId = null,
                    isSuccessful = false,
                    errorMsg = illegalStateException.message
                )
                function(adIdInfo)
            } catch (googlePlayServicesNotAvailableException: AdIdUnavailableException) {
                val adIdInfo = GoogleAdIdInfo(
                    adId = null,
                    isSuccessful = false,
                    errorMsg = googlePlayServicesNotAvailableException.message
                )
                function(adIdInfo)
            } catch (googlePlayServicesRepairableException: AdIdRecoverableException) {
                val adIdInfo = GoogleAdIdInfo(
                    adId = null,
                    isSuccessful = false,
                    errorMsg = googlePlayServicesRepairableException.message
                )
                function(adIdInfo)
            }
        }.start()
    }

    /**
     * Fetches all the upiApps on device
     *
     * @param context
     * @return
     */
    fun getUpiApps(context: Context?): ArrayList<PaymentOption>? {
        val upiApps = ArrayList<PaymentOption>()
        val i = Intent()
        // Matches any activity declaring the upi scheme; MATCH_DEFAULT_ONLY keeps only those with
        // the default category.
        i.data = Uri.parse("upi://pay?")
        // Throws on a null context; isUpiPackageInstalled checks for null before calling.
        val packageManager = context!!.packageManager
        val installedUpiApps = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)

        for (info in installedUpiApps) {
            try {
                var packageName = info.activityInfo.packageName
                var packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                context.packageManager.getApplicationIcon(packageInfo.applicationInfo)
                // The label is converted to a plain String.
                var appName = context.packageManager.getApplicationLabel(packageInfo.applicationInfo).toString()

                var option = UPIOption()
                option.bankName = appName
                option.packageName = packageInfo.packageName

                upiApps.add(option)

            } catch (e: PackageManager.NameNotFoundException) {
                // A package removed between the query and this lookup is skipped.
                e.printStackTrace()
            }

        }

        // Always returns a list, possibly empty, never null.
        return upiApps
    }

    fun isUpiPackageInstalled(context: Context?, packageName: String): Boolean {
        context ?: return false
        // Queries the package manager again on every call.
        val installedUpiApps = getUpiApps(context)
        if (!installedUpiApps.isNullOrEmpty()) {
            for (app in installedUpiApps) {
                // Package names are compared ignoring case.
                if (app is UPIOption && app.packageName.equals(packageName, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

}
