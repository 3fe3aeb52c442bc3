/*
 * Gson model of an error reply that holds error text and a status flag.
 */
package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

@Keep
data class ErrorMessage (
        @Expose @SerializedName("error") val error: String,
        @Expose @SerializedName("status") val status: Boolean
)
