package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * This class provide method that is useful to decrypt data with a key held in the keystore.
 */
object KeystoreCipher2 {
    /**
     * Decrypt the data with the Keystore key
     *
     * @param context     Context of Activity
     * @param textToDecypt Text to decrypt
     * @return Decrypted text
     */
    fun decrypt(context: Context?, textToDecypt: String): String? {
        // Stays null when no key is available or anything throws, so callers get null rather than
        // an exception.
        var st: String? = null
        try {
            val key: SecretKey? = getKey(context)
            if (key != null) {
                // decode the base64 encoded encrypted data
                val encryptedData: ByteArray =
                    Base64.decode(textToDecypt.replace("\n", ""), Base64.DEFAULT)

                // Decrypt the encrypted text by creating cipher with key
                val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")

                // The IV is stored in the first block of the data
                val outputBuffer: ByteArray =
                    encryptedData.copyOfRange(0, cipher.blockSize)

                // specify the same AES key and transformation has during encryption
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    key,
                    IvParameterSpec(outputBuffer)
                )
                // The input is IV then ciphertext. With AES the first 16 bytes are the IV and the
                // rest is decrypted; input shorter than 16 bytes throws and yields null.
                val decryptedData: ByteArray =
                    cipher.doFinal(encryptedData.copyOfRange(cipher.blockSize, encryptedData.size))
                // The plaintext is read as UTF-8.
                st = String(decryptedData, Charsets.UTF_8)
            }
        } catch (e: Exception) {
            "decrypt:Exception" + e.localizedMessage
        }
        return st
    }


    /**
     * Create new Key on keystore
     *
     * @param context Context of Activity
     * @return Secret Key
     */
    fun createKey(context: Context?): SecretKey? {
        try {
            val generator: KeyGenerator =
                KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore"
                )
            // Below API 23 a KeyPairGeneratorSpec is built under the same alias. From 23 on, the
            // key is limited to CBC with PKCS7 padding, matching the transformation in decrypt.
            if (Build.VERSION.SDK_INT < 23) {
                val builder: KeyPairGeneratorSpec.Builder = KeyPairGeneratorSpec.Builder(context)
                builder.setAlias("PayUKeyAlias")
                val spec: AlgorithmParameterSpec? = builder.build()
                generator.init(spec)
            } else {
                val builder: KeyGenParameterSpec.Builder = KeyGenParameterSpec.Builder(
                    "PayUKeyAlias",
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                generator.init(builder.build())
            }
            // The key lives in AndroidKeyStore under the fixed alias, where getKey finds it next
            // time.
            return generator.generateKey()
        } catch (e: Exception) {
            "createKey:Exception" + e.localizedMessage
        }
        return null
    }

    /**
     * Get the secret key. And if key is not existed then create new key on keystore
     *
     * @param context Context of Activity
     * @return Secret Key
     */
    fun getKey(context: Context?): SecretKey? {
        try {
            val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            // The AndroidKeyStore must be loaded before it can be queried.
            keyStore.load(null)
            val key: KeyStore.Entry? = keyStore.getEntry("PayUKeyAlias", null)
            val secretKey: KeyStore.SecretKeyEntry? = key as? KeyStore.SecretKeyEntry
            // If the alias is missing, or holds an entry that is not a secret key, a new key is
            // generated.
            return secretKey?.secretKey ?: createKey(context)
        } catch (e: Exception) {
            "getKeys:Exception" + e.localizedMessage
        }
        return null
    }
}
