/*
 * Checks AuthClientUser under Robolectric with the in-memory AndroidKeyStore provider in place.
 * One test reads the user's two keys and its salt. The other rebuilds the expected signature for a
 * path from the current epoch seconds and compares it with the real one piece by piece.
 */
package `in`.pelravex.common.auth

import `in`.pelravex.common.utils.CommonUtil
import `in`.pelravex.mobileriskmanager.appContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthClientUserTest {

    @Before
    fun installKeyStore() = SoftwareAndroidKeyStore.install()

    @After
    fun removeKeyStore() = SoftwareAndroidKeyStore.uninstall()

    @Test
    fun withoutTheNativeLibraryTheKeysAreTheFallbackAndTheSaltComesFromTheEncryptedStore() {
        val user = AuthClientUser(appContext())

        assertEquals("read_failed", user.getEncryptKey())
        assertEquals("read_failed", user.getDecryptKey())
        assertEquals("not_yet_saved", user.readSalt())
    }

    @Test
    fun theSignatureIsScrambledTimeAroundTheHashOfPathSaltAndTime() {
        val user = AuthClientUser(appContext())
        var time: String
        var signature: String
        // Retries until the second did not change between reading the clock and signing, so the
        // expected time matches the one built into the signature.
        do {
            time = (System.currentTimeMillis() / 1000).toString()
            signature = user.getSalt("v6/logger")
        } while (time != (System.currentTimeMillis() / 1000).toString())

        // 3 x the first half of the epoch seconds, a random char, the hash, a random char, 7 x the
        // second half keeping its leading zeros.
        val first = (time.substring(0, time.length / 2).toInt() * 3).toString()
        val secondHalf = time.substring(time.length / 2)
        // toInt drops leading zeros, so they are kept apart. For a time of 1234500789, first is
        // 12345 × 3 = 37035 and second is "00" + 789 × 7 = "005523".
        val second = secondHalf.takeWhile { it == '0' } + (secondHalf.toInt() * 7)
        val hash = CommonUtil.INSTANCE.get256Encoded("v6/logger" + "not_yet_saved" + time)
        assertTrue(signature.startsWith(first) && signature.endsWith(second))
        assertEquals(hash, signature.substring(first.length + 1, first.length + 1 + hash.length))
        assertEquals(first.length + hash.length + second.length + 2, signature.length)
        // The two characters around the hash are random, so only their code range, 58 to 122, is
        // checked.
        for (random in listOf(signature[first.length], signature[first.length + 1 + hash.length])) {
            assertTrue(random.code in 58 until 123)
        }
    }
}
