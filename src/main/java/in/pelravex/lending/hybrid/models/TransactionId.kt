package `in`.pelravex.lending.hybrid.models

import android.os.Parcelable
import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.Parcelize

/**
 * Being Parcelable, a transaction id can be placed in an Intent or Bundle.
 */
@Keep
@Parcelize
data class TransactionId(val transactionId: String) : Parcelable
