/*
 * Parcelable wrapper around one transaction identifier string, so it can travel in Android
 * bundles.
 */
package `in`.pelravex.lending.hybrid.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TransactionId(val transactionId: String) : Parcelable
