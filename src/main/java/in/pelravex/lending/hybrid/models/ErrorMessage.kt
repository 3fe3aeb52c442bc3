package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey
import `in`.pelravex.mobileriskmanager.Required

/**
 * Both fields are Required. Unlike BaseResponse, it carries no payload.
 */
@Keep
data class ErrorMessage (
        @Required @FieldKey("error") val error: String,
        @Required @FieldKey("status") val status: Boolean
)
