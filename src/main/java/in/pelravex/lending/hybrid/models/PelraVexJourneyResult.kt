/*
 * Holds a result code, a screen and an optional message, mapped by Gson and parcelled through the
 * Parcelize-generated implementation.
 */
package `in`.pelravex.lending.hybrid.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PelraVexJourneyResult(
    @SerializedName("resultCode")
    val resultCode: String,
    @SerializedName("screen")
    val screen: String,
    @SerializedName("message")
    val message: String?
) : Parcelable
