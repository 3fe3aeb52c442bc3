/*
 * Tests UpiAppFinder against fake apps. install() registers a package with a label and an activity
 * whose intent filter takes VIEW intents with the DEFAULT category and the upi data scheme, which
 * is what getUpiApps looks for. Found apps become UPIOption entries with the app label as bankName
 * and the package name.
 */
package `in`.pelravex.mobileriskmanager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.text.SpannedString
import org.robolectric.RuntimeEnvironment
import com.payu.base.models.UPIOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The installed apps that answer upi://pay links are offered for UPI intent payments. */
@RunWith(RobolectricTestRunner::class)
class UpiAppFinderTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun install(pkg: String, label: CharSequence) {
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            // The label is set through nonLocalizedLabel, which the package manager returns as the
            // app's label.
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val component = ComponentName(pkg, "$pkg.Pay")
        pm.addActivityIfNotPresent(component)
        // The DEFAULT category is needed because implicit VIEW intents resolve only to activities
        // that declare it.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("upi")
        })
    }

    @Test
    fun installedUpiAppsAreFoundByPackage() {
        install("in.example.bhim", "BHIM")
        val apps = UpiAppFinder.getUpiApps(context)!!
        // The list holds exactly one entry, and that entry is a UPIOption.
        val app = apps.single() as UPIOption
        assertEquals("BHIM", app.bankName)
        assertEquals("in.example.bhim", app.packageName)
        // The package check ignores case, so the uppercase name still matches the installed
        // package.
        assertTrue(UpiAppFinder.isUpiPackageInstalled(context, "IN.EXAMPLE.BHIM"))
    }

    @Test
    fun anAppWithAStyledLabelIsListedByItsText() {
        install("in.example.bhim", SpannedString("BHIM"))
        // A styled label still gives the plain String "BHIM". A SpannedString would not equal the
        // String in this assertion.
        assertEquals("BHIM", UpiAppFinder.getUpiApps(context)!!.single().bankName)
    }

    @Test
    fun withNoUpiAppInstalledNothingIsOffered() {
        // With no matching activity, the result is an empty list rather than null.
        assertTrue(UpiAppFinder.getUpiApps(context)!!.isEmpty())
        assertFalse(UpiAppFinder.isUpiPackageInstalled(context, "in.example.bhim"))
    }
}
