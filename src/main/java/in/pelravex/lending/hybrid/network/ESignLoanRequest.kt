/*
 * Gson-mapped e-sign request with a loan application ID and location as strings. Height and
 * accuracy default to null, and every field is a mutable var.
 */
package `in`.pelravex.lending.hybrid.network

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class ESignLoanRequest(
    @SerializedName("loanApplicationID") @Expose var loanApplicationID: String?,
    @SerializedName("lat") @Expose var lat: String?,
    @SerializedName("lon") @Expose var lon: String?,
    @SerializedName("height") @Expose var height: String? = null,
    @SerializedName("accuracy") @Expose var accuracy: String? = null
)
