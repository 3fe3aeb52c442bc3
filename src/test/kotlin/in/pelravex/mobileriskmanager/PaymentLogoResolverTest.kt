package `in`.pelravex.mobileriskmanager

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** P13: bank, wallet and card-scheme codes resolve to their logos; anything else keeps the caller's default. */
@RunWith(RobolectricTestRunner::class)
class PaymentLogoResolverTest {

    private val fallback = R.drawable.payu_logo_placeholder

    @Test
    fun codesResolveToTheirLogosAndLoadAsBitmaps() {
        val hdfc = PaymentLogoResolver.resolveLogoRes("hdfb", fallback)
        assertEquals(R.drawable.payu_hdfc_bank, hdfc)
        assertEquals(R.drawable.payu_paytm, PaymentLogoResolver.resolveLogoRes("paytm", fallback))
        assertEquals(R.drawable.payu_visa, PaymentLogoResolver.resolveLogoRes("visa", fallback))
        assertNotEquals(hdfc, PaymentLogoResolver.resolveLogoRes("icici", fallback))

        val bitmap = PaymentLogoResolver.loadBitmap(RuntimeEnvironment.getApplication(), hdfc)
        assertNotNull(bitmap)
    }

    @Test
    fun unknownOrUpperCaseCodesKeepTheDefault() {
        assertEquals(fallback, PaymentLogoResolver.resolveLogoRes("nosuchbank", fallback))
        assertEquals(fallback, PaymentLogoResolver.resolveLogoRes("HDFB", fallback))
        assertEquals(fallback, PaymentLogoResolver.resolveLogoRes("", fallback))
    }
}
