package `in`.pelravex.lending.hybrid.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent reading stays null rather than zero.
 */
data class LocationDetail(
    @Expose @SerializedName("latitude") var latitude: Double?,
    @Expose @SerializedName("longitude") var longitude: Double?,
    @Expose @SerializedName("altitude") var altitude: Double?,
    @Expose @SerializedName("accuracy") var accuracy: Float?
)
