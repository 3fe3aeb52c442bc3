/*
 * Gson model carrying a single string under the JSON key msg.
 */
package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

@Keep
data class Message(@Expose @SerializedName("msg") val msg: String)
