package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * Every field is non-null, and each FieldKey equals its property name.
 */
@Keep
data class CurrentModule(
        @FieldKey("actionText")
        val actionText: String,
        @FieldKey("description")
        val description: String,
        @FieldKey("moduleName")
        val moduleName: String,
        @FieldKey("state")
        val state: String,
        @FieldKey("title")
        val title: String
)
