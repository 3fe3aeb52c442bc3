/*
 * Parcelable contact record for passing between Android components; email and name may be null,
 * and the JSON key mobile fills phone.
 */
package `in`.pelravex.lending.hybrid.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class DeviceMatchFeature(@SerializedName("email") val email: String?,
                              @SerializedName("name") val name: String?,
                              @SerializedName("mobile") val phone: String) : Parcelable
