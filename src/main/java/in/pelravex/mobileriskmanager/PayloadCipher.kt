/*
 * encrypt returns the padding count, ciphertext and IV as text; decrypt takes the count from
 * length and the rest from ciphertext and iv, with the same key text.
 */
package `in`.pelravex.mobileriskmanager

import `in`.pelravex.common.model.EncryptPayload
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The body encryption of the risk and auth APIs: AES-256-CBC (key = SHA-256 of the key text, random
 * IV), the text padded with spaces to whole blocks; padding_length tells how many to drop.
 */
object PayloadCipher {

    private const val BLOCK = 16

    /**
     * Key text of any length is hashed with SHA-256 into 32 bytes, which gives AES-256.
     */
    private fun key(key: String) = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")

    @JvmStatic
    fun encrypt(key: String, text: String): EncryptPayload {
        val bytes = text.toByteArray(Charsets.UTF_8)
        // The padding is never zero: 20 bytes get 12 spaces (32 in all), and 32 bytes get a whole
        // extra block of 16.
        val padding = BLOCK - bytes.size % BLOCK
        // A new random IV on every call makes equal texts encrypt differently, so the IV travels
        // with the ciphertext.
        val iv = ByteArray(BLOCK).also { SecureRandom().nextBytes(it) }
        // NoPadding because the spaces already fill whole blocks; unpadded input would be
        // rejected.
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(key), IvParameterSpec(iv))
        val encrypted = cipher.doFinal(bytes + ByteArray(padding) { ' '.code.toByte() })
        val base64 = Base64.getEncoder()
        return EncryptPayload(padding.toString(), base64.encodeToString(encrypted), base64.encodeToString(iv))
    }

    @JvmStatic
    fun decrypt(key: String, payload: EncryptPayload): String {
        val base64 = Base64.getDecoder()
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(key), IvParameterSpec(base64.decode(payload.iv)))
        val bytes = cipher.doFinal(base64.decode(payload.ciphertext))
        // A missing length gives 0, and all decrypted bytes, padding spaces included, are kept.
        val padding = payload.length?.toInt() ?: 0
        // Trims by byte count before decoding, so multi-byte UTF-8 text stays intact, because the
        // spaces sit after its bytes.
        return String(bytes, 0, bytes.size - padding, Charsets.UTF_8)
    }
}
