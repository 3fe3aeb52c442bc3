package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.utils.Mappable
import `in`.pelravex.mobileriskmanager.FieldKey
import `in`.pelravex.mobileriskmanager.Required

@Keep
data class BaseResponse<T>(@Required @FieldKey("data") val payload: T?,
                           @Required @FieldKey("error") val error: String,
                           @Required @FieldKey("status") val status: Boolean) : Mappable<T> {
    /**
     * A true status with no payload still fails with "No data found". A false status fails with
     * the server's error text, even if a payload is present.
     */
    override fun mapToResult(): DataResult<T> {
        return if (status) {
            payload?.let {
                DataResult.Success(it)
            } ?: run {
                DataResult.Failure(Exception("No data found"))
            }
        } else {
            DataResult.Failure(Exception(error))
        }
    }
}
