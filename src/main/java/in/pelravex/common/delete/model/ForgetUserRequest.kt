/*
 * Gson body for a forget-user call, carrying the username, the user hash and the SDK version name
 * as JSON fields.
 */
package `in`.pelravex.common.delete.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ForgetUserRequest(
    @SerializedName("username")
    val username: String,

    @SerializedName("userHash")
    val userHash: String,

    @SerializedName("sdkVersionName")
    val sdkVersionName: String
)
