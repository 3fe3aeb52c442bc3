package `in`.pelravex.mobileriskmanager

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One device-match result (table device_match): how well the phone, e-mail and name given to
 * DeviceMatch matched the device's data.
 */
@Keep
data class DeviceMatchEntity(
    @SerializedName("hash") val hash: String,
    @SerializedName("percent_match_phone") val percentMatchPhone: Double?,
    @SerializedName("percent_match_email") val percentMatchEmail: Double?,
    @SerializedName("percent_match_name") val percentMatchName: Double?,
    @SerializedName("count_match_phone") val countMatchPhone: Int?,
    @SerializedName("count_match_email") val countMatchEmail: Int?,
    @SerializedName("count_match_full_name") val countMatchFullName: Int?,
    @SerializedName("count_match_first_name") val countMatchFirstName: Int?,
    @SerializedName("count_match_last_name") val countMatchLastName: Int?,
    @SerializedName("time_in_millis") val timeInMillis: Long?
)
