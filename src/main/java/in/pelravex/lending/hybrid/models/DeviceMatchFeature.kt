package `in`.pelravex.lending.hybrid.models

import android.os.Parcelable
import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey
import kotlinx.android.parcel.Parcelize

/**
 * The phone property maps to the "mobile" key. Only email and name may be null.
 */
@Keep
@Parcelize
data class DeviceMatchFeature(@FieldKey("email") val email: String?,
                              @FieldKey("name") val name: String?,
                              @FieldKey("mobile") val phone: String) : Parcelable
