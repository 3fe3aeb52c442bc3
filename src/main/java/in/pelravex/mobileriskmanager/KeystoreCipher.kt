/*
 * Decrypts Base64 text using an AES key held in the Android keystore under one fixed alias.
 * decrypt gets the key through loadKey, which returns the stored entry or calls createKey to
 * generate one on first use. Any exception along this chain ends in a null result rather than
 * being thrown to the caller.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

object KeystoreCipher {

    /**
     * Removes newlines, Base64-decodes, and then splits the bytes: the first block is the IV and
     * the rest is the ciphertext. For example, 48 decoded bytes give a 16-byte IV and 32 bytes to
     * decrypt. The result stays null when no key is available or when any step throws.
     */
    fun decrypt(c: Context, cipherText: String): String? {
        var result: String? = null
        try {
            val aesKey = loadKey(c)
            aesKey?.let {
                // The first cipher block holds the IV, the rest is the encrypted payload
                result = Base64.decode(cipherText.replace("\n", ""), Base64.DEFAULT)
                    .let {
                        Cipher.getInstance("AES/CBC/PKCS7Padding")
                            .run {
                                // For AES, blockSize is 16, so bytes 0 to 15 become the IV.
                                init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(it.copyOfRange(0, blockSize)))
                                doFinal(it.copyOfRange(blockSize, it.size))
                            }.let { String(it) }
                    }
            }
        } catch (e: Exception) {
            "decrypt:Exception" + e.localizedMessage
        }
        return result
    }

    /**
     * Generates the AES key under the alias used by loadKey. On API M and above, the spec allows
     * encrypt and decrypt with CBC and PKCS7, which matches the cipher that decrypt builds.
     */
    fun createKey(c: Context): SecretKey? {
        try {
            val now = GregorianCalendar()
            val end = GregorianCalendar().apply { add(GregorianCalendar.YEAR, 1) }
            val kpg: KeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val parameterSpec = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                KeyPairGeneratorSpec.Builder(c).setAlias("PayUKeyAlias").build()
            } else {
                KeyGenParameterSpec.Builder( "PayUKeyAlias", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
            }

            kpg.init(parameterSpec)
            val key = kpg.generateKey()
            return key
        } catch (e: Exception) {
            "createKey:Exception" + e.localizedMessage
            return  null
        }
    }

    /**
     * load(null) initialises the keystore before use. An existing secret-key entry is returned as
     * is; otherwise a new key is generated.
     */
    fun loadKey(c: Context): SecretKey? {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            (keyStore.getEntry("PayUKeyAlias", null) as? KeyStore.SecretKeyEntry)?.let { return it.secretKey }
            return createKey(c)
        } catch (e: Exception) {
            "getKeys:Exception" + e.localizedMessage
            return  null
        }
    }
}
