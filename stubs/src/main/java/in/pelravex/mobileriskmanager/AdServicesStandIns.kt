// Stand-ins for androidx.privacysandbox ads-adservices types CustomAudienceClient names (audience, ad data, buyer, signals, leave request, version info, outcome receiver); the *2 request and bidding names point at the package's own copies.
package `in`.pelravex.mobileriskmanager

import android.net.Uri
import android.os.Build
import android.os.OutcomeReceiver
import android.os.ext.SdkExtensions
import java.time.Instant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

typealias JoinCustomAudienceRequest2 = JoinCustomAudienceRequest
typealias TrustedBiddingData2 = TrustedBiddingData

data class CustomAudience2(
    val buyer: AdTechIdentifier2,
    val name: String,
    val dailyUpdateUri: Uri,
    val biddingLogicUri: Uri,
    val ads: List<AdData2>,
    val activationTime: Instant? = null,
    val expirationTime: Instant? = null,
    val userBiddingSignals: AdSelectionSignals2? = null,
    val trustedBiddingData: TrustedBiddingData2? = null
)

data class AdData2(val renderUri: Uri, val metadata: String)

data class AdTechIdentifier2(val identifier: String)

data class AdSelectionSignals2(val signals: String)

data class LeaveCustomAudienceRequest2(val buyer: AdTechIdentifier2, val name: String)

/** The device's AdServices extension version (0 before API 30). */
object AdServicesVersionInfo {
    object Extension {
        fun version(): Int =
            if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) else 0
    }
}

/** Resumes a coroutine with the outcome of a platform call. */
object OutcomeReceivers {
    fun <R, E : Throwable> fromContinuation(continuation: Continuation<R>): OutcomeReceiver<R, E> =
        object : OutcomeReceiver<R, E> {
            // Resumes on every call, while androidx core's asOutcomeReceiver resumes only on the
            // first result or error and ignores later ones.
            override fun onResult(result: R) = continuation.resume(result)
            override fun onError(error: E) = continuation.resumeWithException(error)
        }
}
