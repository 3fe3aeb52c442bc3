package `in`.pelravex.common.model

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.ExposedField
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * length is nullable, so padding_length may be absent; ciphertext and iv are always required.
 */
@Keep
data class EncryptPayload(

    @ExposedField
    @FieldKey("padding_length")
    val length: String?,

    @ExposedField
    @FieldKey("ciphertext")
    val ciphertext: String,

    @ExposedField
    @FieldKey("iv")
    val iv: String
)
