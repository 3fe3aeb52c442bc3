package `in`.pelravex.mobileriskmanager

import androidx.annotation.Keep

/**
 * One permission and whether it is granted (table permission); equal entries mean "unchanged".
 */
@Keep
data class PermissionEntity(
    @FieldKey("permission_name")
    val name: String,

    @FieldKey("granted")
    val granted: Boolean
)
