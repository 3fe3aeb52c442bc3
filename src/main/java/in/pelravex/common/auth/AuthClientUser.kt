/*
 * Supplies keys and a time-stamped salt token from a native library, and falls back to a stored
 * salt when that library failed to load. The companion's static init loads the library and sets
 * sInitializeSuccessful, which the key and salt methods check before calling native code. readSalt
 * copies each native salt into EncryptedSaltStore, so later runs without the library reuse the
 * last saved value, and getSalt builds its token around that salt.
 */
package `in`.pelravex.common.auth

import android.content.Context
import android.util.Log

import androidx.annotation.Keep

import `in`.pelravex.common.utils.CommonUtil
import `in`.pelravex.mobileriskmanager.EncryptedSaltStore
import kotlin.random.Random

@Keep
class AuthClientUser(private val context: Context) {

    private external fun getClientSalt(): String

    private external fun getClientEncryptKey(): String

    private external fun getClientDecryptKey(): String

    private fun getSaltPref(): String {
        return EncryptedSaltStore(context).getSyncSalt()
    }

    private fun updateSaltPref(salt: String) {
        EncryptedSaltStore(context).saveSyncSalt(salt)
    }

    fun getDecryptKey(): String {
        // Returns the literal read_failed when the library is not loaded, so a caller gets that
        // string rather than an error.
        return if (sInitializeSuccessful) CommonUtil.getBase64Decode(getClientDecryptKey()) else "read_failed"
    }

    fun getEncryptKey(): String {
        return if (sInitializeSuccessful) CommonUtil.getBase64Decode(getClientEncryptKey()) else "read_failed"
    }

    @Keep
    fun getSalt(path: String): String {
        val currentTime = currentTimeInSec()
        val length = currentTime.length
        // For an epoch string such as 1712300456, the first half 17123 times 3 gives 51369.
        val firstHalf =
            currentTime.subSequence(0, length / 2).toString().toInt() * 3
        val secondHalf =
            currentTime.subSequence(length / 2, length).toString()

        // toInt drops leading zeros, so they are counted and put back: second half 00456 gives 456
        // times 7 = 3192, restored as 003192.
        var numberOfNotOnceZeros = 0
        for (c in secondHalf.toCharArray()) {
            if (c == '0')
                numberOfNotOnceZeros += 1
            else break
        }
        var second = secondHalf.toInt() * 7
        var newSecond = second.toString()

        for (i in 0 until numberOfNotOnceZeros) {
            newSecond = "0$newSecond"
        }
        // The result is the tripled first half, a random char, the get256Encoded form of path +
        // salt + time, another random char, then the scaled second half.
        return firstHalf.toString() + generateRandomChar() +
                CommonUtil.INSTANCE.get256Encoded(path + readSalt() + currentTime) + generateRandomChar() + newSecond
    }

    private fun currentTimeInSec(): String {
        val epoch = System.currentTimeMillis() / 1000
        return epoch.toString()
    }

    /**
     * Code points 58 to 122 run from ':' to 'z' and hold no digits, so the random chars always
     * split the digit runs around them.
     */
    private fun generateRandomChar(): Char {
        // upper bound is exclusive
        return Random.nextInt(58, 123).toChar()
    }

    @Synchronized
    fun readSalt(): String {
        val inputStr: String
        if (sInitializeSuccessful) {
            // Each successful native read overwrites the stored copy, which is the value used
            // whenever the library is unavailable.
            inputStr = CommonUtil.getBase64Decode(getClientSalt())
            updateSaltPref(inputStr)
        } else {
            inputStr = getSaltPref()
        }
        return inputStr
    }

    companion object {
        private val TAG = AuthClientUser::class.java.simpleName
        private val DEBUG = false
        private var sInitializeSuccessful: Boolean

        init {
            // Loading is tried twice; if both attempts throw UnsatisfiedLinkError the flag stays
            // false and every key and salt read takes the fallback path.
            sInitializeSuccessful = try {
                System.loadLibrary("pelravex-core-lib")
                true
            } catch (e: UnsatisfiedLinkError) {
                if (DEBUG) {
                    Log.e(TAG, "Unsatisfied Link Error: " + e.message)
                }
                try {
                    System.loadLibrary("pelravex-core-lib")
                    true
                } catch (e1: UnsatisfiedLinkError) {
                    if (DEBUG) {
                        Log.e(TAG, "Unsatisfied Link Error: " + e1.message)
                    }
                    false
                }

            }
        }
    }
}
