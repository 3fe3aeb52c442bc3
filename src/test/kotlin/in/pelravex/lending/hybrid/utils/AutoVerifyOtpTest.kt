/*
 * Checks two lending helpers: the auto-verify hash that LendingCorePref derives from the package
 * name and signing certificate, and the host that getBASE_URL picks for each environment name.
 */
package `in`.pelravex.lending.hybrid.utils

import android.content.pm.Signature
import android.util.Base64
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AutoVerifyOtpTest {

    @Test
    fun appHashIsElevenCharactersOfThePackageAndSignatureDigest() {
        val app = RuntimeEnvironment.getApplication()
        // The package's signature is replaced, so the expected digest can be computed from a known
        // value.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("30820122"))
        // The expected value is the SHA-256 of the package name and signature joined by a space.
        // Its first 9 bytes are encoded as base64 with no padding and no line breaks, which gives
        // 12 characters, and the result is cut to 11.
        val digest = MessageDigest.getInstance("SHA-256").digest("${app.packageName} 30820122".toByteArray())
        val expected = Base64.encodeToString(digest.copyOf(9), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)

        assertEquals(expected, LendingCorePref(app).autoVerifyHash)
        // The same hash must also be written under this key in the named shared preferences.
        assertEquals(expected, app.getSharedPreferences("lending-shared-preference", 0)
            .getString("pref-key-auto-verify-otp-hash", null))
    }

    @Test
    fun environmentPicksTheLendingHost() {
        assertEquals("https://lendingapis.service.example", getBASE_URL("PROD"))
        assertEquals("https://lendinguat2.service.example", getBASE_URL("UAT2"))
        assertEquals("https://lendingdev.service.example", getBASE_URL("dev"))
        assertEquals("https://lendinguat.service.example", getBASE_URL("staging"))
        // Null falls back to the same host as staging, which is not one of the listed names.
        assertEquals("https://lendinguat.service.example", getBASE_URL(null))
    }
}
