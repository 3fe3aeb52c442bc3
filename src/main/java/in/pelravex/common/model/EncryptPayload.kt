/*
 * Gson shape of an encrypted payload: ciphertext and iv are required, while the Kotlin field
 * length maps to the nullable padding_length key.
 */
package `in`.pelravex.common.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class EncryptPayload(

    @Expose
    @SerializedName("padding_length")
    val length: String?,

    @Expose
    @SerializedName("ciphertext")
    val ciphertext: String,

    @Expose
    @SerializedName("iv")
    val iv: String
)
