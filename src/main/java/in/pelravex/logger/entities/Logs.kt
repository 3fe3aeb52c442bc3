package `in`.pelravex.logger.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One stored log row (table logs); also the item of the logger upload batches.
 */
@Keep
data class Logs(
    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("screenName")
    val screenName: String,

    @SerializedName("dataSourceType")
    val dataSourceType: Int?,

    @SerializedName("primaryMsg")
    val primaryMsg: String?,

    @SerializedName("secondaryMsg")
    val secondaryMsg: String?,

    @SerializedName("timeStamp")
    val timeStamp: Long
)
