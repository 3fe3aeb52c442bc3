package `in`.pelravex.common.create.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only username and userHash may be null; id carries the key hash, separate from user_hash.
 */
@Keep
data class FcmRequest(
    @SerializedName("hash")
    val id: String,

    @SerializedName("client_side_user_id")
    val username: String?,

    @SerializedName("user_hash")
    val userHash: String?,

    @SerializedName("sdkVersionName")
    val sdkVersionName: String,

    @SerializedName("fcm_token")
    val fcmToken: String
)
