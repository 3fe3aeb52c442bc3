package `in`.pelravex.lending.hybrid.models

import android.os.Parcelable
import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey
import kotlinx.parcelize.Parcelize

/**
 * Keep stops R8 shrinking from removing or renaming it; only message may be null.
 */
@Keep
@Parcelize
data class PelraVexJourneyResult(
    @FieldKey("resultCode")
    val resultCode: String,
    @FieldKey("screen")
    val screen: String,
    @FieldKey("message")
    val message: String?
) : Parcelable
