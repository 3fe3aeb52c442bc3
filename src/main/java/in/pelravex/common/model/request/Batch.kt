package `in`.pelravex.common.model.request

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

@Keep
data class Batch(
    @FieldKey("id")
    val id: String,

    @FieldKey("minTime")
    val minTime: Long,

    @FieldKey("maxTime")
    val maxTime: Long,

    @FieldKey("size")
    val size: Int
)
