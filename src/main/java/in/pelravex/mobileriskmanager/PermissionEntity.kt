package `in`.pelravex.mobileriskmanager

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One permission and whether it is granted (table permission); equal entries mean "unchanged".
 */
@Keep
data class PermissionEntity(
    @SerializedName("permission_name")
    val name: String,

    @SerializedName("granted")
    val granted: Boolean
)
