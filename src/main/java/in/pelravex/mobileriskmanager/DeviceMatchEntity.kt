package `in`.pelravex.mobileriskmanager

import androidx.annotation.Keep

/**
 * One device-match result (table device_match): how well the phone, e-mail and name given to
 * DeviceMatch matched the device's data.
 */
@Keep
data class DeviceMatchEntity(
    @FieldKey("hash") val hash: String,
    @FieldKey("percent_match_phone") val percentMatchPhone: Double?,
    @FieldKey("percent_match_email") val percentMatchEmail: Double?,
    @FieldKey("percent_match_name") val percentMatchName: Double?,
    @FieldKey("count_match_phone") val countMatchPhone: Int?,
    @FieldKey("count_match_email") val countMatchEmail: Int?,
    @FieldKey("count_match_full_name") val countMatchFullName: Int?,
    @FieldKey("count_match_first_name") val countMatchFirstName: Int?,
    @FieldKey("count_match_last_name") val countMatchLastName: Int?,
    @FieldKey("time_in_millis") val timeInMillis: Long?
)
