package `in`.pelravex.logger.entities

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * One stored log row (table logs); also the item of the logger upload batches.
 */
@Keep
data class Logs(
    @FieldKey("id")
    val id: String,

    @FieldKey("type")
    val type: String,

    @FieldKey("screenName")
    val screenName: String,

    @FieldKey("dataSourceType")
    val dataSourceType: Int?,

    @FieldKey("primaryMsg")
    val primaryMsg: String?,

    @FieldKey("secondaryMsg")
    val secondaryMsg: String?,

    @FieldKey("timeStamp")
    val timeStamp: Long
)
