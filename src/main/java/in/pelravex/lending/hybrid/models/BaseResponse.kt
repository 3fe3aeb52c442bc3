/*
 * Wraps the status, error text and optional data payload of a reply, and turns them into a
 * DataResult through mapToResult.
 */
package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import `in`.pelravex.lending.hybrid.api.DataResult
import `in`.pelravex.lending.hybrid.utils.Mappable
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

@Keep
data class BaseResponse<T>(@Expose @SerializedName("data") val payload: T?,
                           @Expose @SerializedName("error") val error: String,
                           @Expose @SerializedName("status") val status: Boolean) : Mappable<T> {
    override fun mapToResult(): DataResult<T> {
        // A true status with null data still fails as "No data found", and a false status fails
        // with the error text even if data is present.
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
