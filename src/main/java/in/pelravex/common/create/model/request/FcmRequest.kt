package `in`.pelravex.common.create.model.request

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * Only username and userHash may be null; id carries the key hash, separate from user_hash.
 */
@Keep
data class FcmRequest(
    @FieldKey("hash")
    val id: String,

    @FieldKey("client_side_user_id")
    val username: String?,

    @FieldKey("user_hash")
    val userHash: String?,

    @FieldKey("sdkVersionName")
    val sdkVersionName: String,

    @FieldKey("fcm_token")
    val fcmToken: String
)
