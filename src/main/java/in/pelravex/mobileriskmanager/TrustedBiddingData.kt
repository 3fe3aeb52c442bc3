/*
 * Pairs a URI with a list of string keys and gives them a labelled text form.
 */
package `in`.pelravex.mobileriskmanager

import android.net.Uri

data class TrustedBiddingData(
    val uri: Uri,
    val keys: List<String>
) {
    override fun toString(): String {
        return "TrustedBiddingData: trustedBiddingUri=$uri trustedBiddingKeys=$keys"
    }
}
