/*
 * Builds at most one UPI PaymentOption from PaymentInfo, but only when the mode cache holds a
 * UPIOption for the requested UPI flow. The app name is taken from the label text before the first
 * hyphen and normalized. The VPA, phone number, availability and bank-code parameters are then
 * filled in. For the INTENT flow the option is added only if an installed UPI-capable app has a
 * matching label. Any other flow always adds it.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import java.util.Locale

/**
 * Builds the UPI payment options for a cached UPI mode.
 */
object UpiPaymentOptions {

    fun buildUpiOptions(
        context: Context,
        oc: PaymentInfo
    ): ArrayList<PaymentOption> {
        val paymentOptions = ArrayList<PaymentOption>()
        val upiOption = UPIOption()

        // Returns an empty list when the cache has no entry for this flow, or when the entry is
        // not a UPIOption.
        val upiOptionFromCache =
            (PaymentConfig.modeCache[PaymentType.UPI]
                ?.get(oc.upiFlow()) as? UPIOption) ?: return paymentOptions

        val bankName = oc.upiAppLabel()
        val parseResult = bankName?.split("-")

        val existing = parseResult.isNullOrEmpty()
        if (!existing) {
            // For example, "GooglePay-xyz" splits into ["GooglePay", "xyz"], and bankName becomes
            // "GPay". A label with no hyphen splits into a single element and leaves bankName
            // unset.
            if (parseResult!!.size > 1) {
                val upiName = parseResult[0]
                upiOption.bankName = if (upiName == "GooglePay") "GPay" else upiName
            }
        }

        upiOption.otherParams = PaymentHelper.getBankCode("upi", oc.upiFlow())
        // The extra keys are added only when getBankCode returns a HashMap. Any other map type
        // makes the cast yield null, and the puts are skipped.
        @Suppress("UNCHECKED_CAST")
        val otherParams = upiOption.otherParams as? HashMap<String, Any?>
        otherParams?.put("isL1Option", true)
        otherParams?.put("upiAppName", normalizeAppName(upiOption.bankName))

        upiOption.isBankDown = !oc.isUpiAvailable()
        upiOption.vpa = oc.vpa()
        upiOption.bankCode = normalizeAppName(upiOption.bankName)
        upiOption.phoneNumber = oc.phoneNumber()
        // The comparison is exact and case-sensitive. Any other value, including null, takes the
        // collect branch.
        if (oc.upiFlow().equals("INTENT")) {
            upiOption.paymentType = PaymentType.UPI_INTENT
            PaymentOptionTypeHelper.assignType(upiOption, PaymentType.UPI_INTENT)

            // The intent option is only offered when a matching UPI app is installed.
            val intentAppList = getUpiInstalledAppsList(context.applicationContext)
            // Matches installed-app labels against bankName case-insensitively. No match, or a
            // null app list, gives null.
            val selectIntentApp =
                intentAppList?.firstOrNull { (it.bankName as? String)?.uppercase(Locale.ROOT) == upiOption.bankName?.uppercase(Locale.ROOT) }
            // The loop runs over a single-element list. A null entry fails the UPIOption check,
            // and an app without a package name hits continue, so in both cases nothing is added.
            ss@for (intentApp in listOf(selectIntentApp)) {
                if (intentApp is UPIOption) {
                    upiOption.packageName = intentApp.packageName ?: continue@ss
                    if (upiOption.bankName == "GPay") {
                        // Since bankName is "GPay" here, the when maps it to "GooglePay".
                        upiOption.bankName = when (upiOption.bankName) {
                            "GooglePay" -> "google_pay"
                            "GPay" -> "GooglePay"
                            else -> upiOption.bankName
                        }
                    }
                    paymentOptions.add(upiOption)
                }
            }
        } else {
            upiOption.paymentType = PaymentType.UPI
            PaymentOptionTypeHelper.assignType(upiOption, PaymentType.UPI)
            paymentOptions.add(upiOption)
        }
        return paymentOptions
    }

    // Lists the installed apps that can handle UPI payment links.
    private fun getUpiInstalledAppsList(applicationContext: Context?): ArrayList<PaymentOption>? {
        // A null context makes the caller find no app, so no intent option is offered.
        if (applicationContext == null) return null
        val appList = ArrayList<PaymentOption>()
        val intent = Intent()
        // The query lists activities that handle the upi: scheme and accept the default category.
        intent.data = Uri.parse("upi://pay?")
        for (info in applicationContext.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            try {
                val packageInfo = applicationContext.packageManager
                    .getPackageInfo(info.activityInfo.packageName, 0)
                applicationContext.packageManager.getApplicationIcon(packageInfo.applicationInfo)
                val applicationLabel = applicationContext.packageManager
                    .getApplicationLabel(packageInfo.applicationInfo).toString()
                val appOption = UPIOption()
                appOption.bankName = applicationLabel
                appOption.packageName = packageInfo.packageName
                appList.add(appOption)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return appList
    }

    /**
     * Maps "GooglePay" to "google_pay" and "GPay" to "GooglePay". Every other value, including
     * null, is returned unchanged.
     */
    fun normalizeAppName(bankName: String?): String? {
        var result = bankName
        if (bankName == "GooglePay") result = "google_pay"
        else if (bankName == "GPay") result = "GooglePay"
        return result
    }
}
