/*
 * Response holding the url value that Gson reads from JSON.
 */
package `in`.pelravex.lending.hybrid.network

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class ClientSessionResponse(
    @SerializedName("url") @Expose val url : String
)
