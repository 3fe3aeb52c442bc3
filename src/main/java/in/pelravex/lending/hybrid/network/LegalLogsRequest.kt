/*
 * Gson-mapped request pairing a required consent text with optional location strings. Unlike in
 * ESignLoanRequest, height and accuracy have no defaults, so callers must pass them.
 */
package `in`.pelravex.lending.hybrid.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

@Keep
data class LegalLogsRequest(
    @SerializedName("consentText") @Expose val consentText: String,
    @SerializedName("lat") @Expose val lat: String?,
    @SerializedName("lon") @Expose val lon: String?,
    @SerializedName("height") @Expose val height: String?,
    @SerializedName("accuracy") @Expose val accuracy: String?
)
