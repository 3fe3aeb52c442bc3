package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null, and each SerializedName equals its property name.
 */
@Keep
data class CurrentModule(
        @SerializedName("actionText")
        val actionText: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("moduleName")
        val moduleName: String,
        @SerializedName("state")
        val state: String,
        @SerializedName("title")
        val title: String
)
