/*
 * Derives a short hash from the package name and the app's signing signatures, then both stores it
 * in LendingCorePref.autoVerifyHash and returns it. getHash reads the signatures and runs each one
 * through calculateHash, which hashes the text with SHA-256, truncates the digest and
 * Base64-encodes it. getHash keeps the non-blank results and uses only the first one, or null if
 * there are none.
 */
package `in`.pelravex.lending.hybrid.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import android.util.Log
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class AutoVerifyOtp(
    private val context: Context,
    private val pref: LendingCorePref
) {

    companion object {
        private val TAG = AutoVerifyOtp::class.java.simpleName
        private val DBG = false

        private const val HASH_TYPE = "SHA-256"
        private const val NUM_HASHED_BYTES = 9
        private const val NUM_BASE64_CHAR = 11

    }

    private val packageName = context.packageName

    private fun getPackageFlags() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES

    private fun calculateHash(signatureStr: String?): String? {
        return try {
            val digest = MessageDigest.getInstance(HASH_TYPE)
            // The hashed text is the package name, one space, then the signature as a hex
            // character string.
            digest.update("$packageName $signatureStr".toByteArray(StandardCharsets.UTF_8))
            val hashSignature = digest.digest()
            // Nine bytes are 72 bits, which Base64 encodes as exactly 12 characters with no
            // padding (9 / 3 × 4). The substring then keeps the first 11 of them.
            val truncatedHash = hashSignature.copyOfRange(0, NUM_HASHED_BYTES)
            val base64Hash = Base64.encodeToString(
                truncatedHash,
                Base64.NO_PADDING or Base64.NO_WRAP
            )
            base64Hash.substring(0, NUM_BASE64_CHAR)
        } catch (e: NoSuchAlgorithmException) {
            if (DBG) Log.e(TAG, "calculateHash", e)
            null
        }
    }

    fun getHash(): String? {

        val appCodes = ArrayList<String>()

        try {

            @Suppress("DEPRECATION")
            val signatures =
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

            signatures.forEach { signature ->
                val hash =
                    calculateHash(signature.toCharsString())
                if (!hash.isNullOrBlank()) {
                    appCodes.add(hash)
                }
            }

        } catch (e: PackageManager.NameNotFoundException) {
            if (DBG)
                Log.e(TAG, "Unable to find package to obtain hash ${e.message}", e)
        }
        // Only the first signature's hash is used. If the package can't be found, or hashing fails
        // for every signature, the list is empty. In that case null is both written to the pref
        // and returned.
        val hash = appCodes.getOrNull(0)
        pref.autoVerifyHash = hash
        return hash
    }

}
