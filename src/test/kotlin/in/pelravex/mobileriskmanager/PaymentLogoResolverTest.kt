/*
 * Checks that PaymentLogoResolver maps lowercase bank, wallet and card-scheme codes to drawables
 * and returns the caller's fallback for anything else. It then loads two of the drawables as
 * bitmaps and compares their centre pixels.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Bank, wallet and card-scheme codes resolve to their logos; anything else keeps the caller's default. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaymentLogoResolverTest {

    private val fallback = R.drawable.payu_logo_placeholder

    @Test
    fun codesResolveToTheirLogosAndLoadAsBitmaps() {
        val hdfc = PaymentLogoResolver.resolveLogoRes("hdfb", fallback)
        assertEquals(R.drawable.payu_hdfc_bank, hdfc)
        assertEquals(R.drawable.payu_paytm, PaymentLogoResolver.resolveLogoRes("paytm", fallback))
        assertEquals(R.drawable.payu_visa, PaymentLogoResolver.resolveLogoRes("visa", fallback))
        // Two different bank codes resolve to different drawables.
        assertNotEquals(hdfc, PaymentLogoResolver.resolveLogoRes("icici", fallback))

        val app = RuntimeEnvironment.getApplication()
        val bitmap = PaymentLogoResolver.loadBitmap(app, hdfc)!!
        val icici = PaymentLogoResolver.loadBitmap(app, PaymentLogoResolver.resolveLogoRes("icici", fallback))!!
        // The centre pixels differ, so each resource is decoded into its own image rather than
        // into a shared default.
        assertNotEquals(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2), icici.getPixel(icici.width / 2, icici.height / 2))
    }

    @Test
    fun unknownOrUpperCaseCodesKeepTheDefault() {
        assertEquals(fallback, PaymentLogoResolver.resolveLogoRes("nosuchbank", fallback))
        // Matching is case-sensitive, so the uppercase form of a known code gets the fallback, and
        // so does the empty string.
        assertEquals(fallback, PaymentLogoResolver.resolveLogoRes("HDFB", fallback))
        assertEquals(fallback, PaymentLogoResolver.resolveLogoRes("", fallback))
    }
}
