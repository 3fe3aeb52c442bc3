package `in`.pelravex.common.delete.model

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

@Keep
data class ForgetUserRequest(
    @FieldKey("username")
    val username: String,

    @FieldKey("userHash")
    val userHash: String,

    @FieldKey("sdkVersionName")
    val sdkVersionName: String
)
