package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey
import `in`.pelravex.mobileriskmanager.Masked

/**
 * Wraps one non-null string; Keep preserves it under R8 shrinking.
 */
@Keep
data class Message(@Masked @FieldKey("msg") val msg: String)
