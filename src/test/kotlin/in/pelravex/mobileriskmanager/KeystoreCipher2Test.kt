/*
 * Checks that KeystoreCipher2 keeps one AES key in the key store and decrypts a Base64 string made
 * of a 16-byte IV followed by CBC cipher text. The key store is installed before each test and
 * removed after it. The test encrypts with the key it fetched and expects decrypt to give the
 * original UTF-8 text back. It also expects null when the input is too short to hold an IV.
 */
package `in`.pelravex.mobileriskmanager

import android.util.Base64
import `in`.pelravex.common.auth.SoftwareAndroidKeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Robolectric has no AndroidKeyStore: the test installs the in-memory one under that name. */
@RunWith(RobolectricTestRunner::class)
class KeystoreCipher2Test {

    /**
     * The in-memory key store must be present before getKey runs, or there is no key store of that
     * name for it to read.
     */
    @Before
    fun installKeyStore() = SoftwareAndroidKeyStore.install()

    @After
    fun removeKeyStore() = SoftwareAndroidKeyStore.uninstall()

    @Test
    fun decryptsIvPrefixedCipherTextWithTheStoredKey() {
        val context = RuntimeEnvironment.getApplication()
        // A second call returns the same key object, so the key is created once and then reused.
        val key = KeystoreCipher2.getKey(context)!!
        assertSame(key, KeystoreCipher2.getKey(context))

        // The IV has 16 random bytes, one AES block, which is the length decrypt takes from the
        // front of its input.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipherText = Cipher.getInstance("AES/CBC/PKCS7Padding")
            .apply { init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv)) }
            .doFinal("pan=4111 ₹".toByteArray(Charsets.UTF_8))
        // The packed form is Base64 of the IV followed by the cipher text. Base64.DEFAULT adds
        // line breaks, and decrypt accepts them.
        val packed = Base64.encodeToString(iv + cipherText, Base64.DEFAULT)

        assertEquals("pan=4111 ₹", KeystoreCipher2.decrypt(context, packed))
        // An input of only 8 bytes cannot hold the 16-byte IV, and decrypt returns null rather
        // than throwing.
        assertNull(KeystoreCipher2.decrypt(context, Base64.encodeToString(iv.copyOf(8), Base64.DEFAULT)))
    }
}
