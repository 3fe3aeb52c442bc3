/*
 * Gson description of one batch, giving its id, size and the minTime and maxTime values as JSON
 * fields.
 */
package `in`.pelravex.common.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Batch(
    @SerializedName("id")
    val id: String,

    @SerializedName("minTime")
    val minTime: Long,

    @SerializedName("maxTime")
    val maxTime: Long,

    @SerializedName("size")
    val size: Int
)
