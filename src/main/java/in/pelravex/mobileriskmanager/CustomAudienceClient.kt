/*
 * Adapts the app's own custom-audience request types to Android's CustomAudienceManager and
 * exposes join and leave as suspend functions. Callers get an instance through create, which can
 * return null, so every call site must handle a missing client. The private implementation
 * converts each request through nested builder helpers. Ads, buyer, bidding signals and trusted
 * bidding data go into a CustomAudience, then into a join request. It hands that request to the
 * manager and stays suspended until the continuation given to OutcomeReceivers.fromContinuation is
 * resumed, or the coroutine is cancelled.
 */
package `in`.pelravex.mobileriskmanager

import android.adservices.common.AdData
import android.adservices.common.AdSelectionSignals
import android.adservices.common.AdTechIdentifier
import android.adservices.customaudience.CustomAudience
import android.adservices.customaudience.CustomAudienceManager
import android.adservices.customaudience.JoinCustomAudienceRequest
import android.adservices.customaudience.LeaveCustomAudienceRequest
import android.adservices.customaudience.TrustedBiddingData
import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.RequiresExtension
import androidx.annotation.RequiresPermission
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class CustomAudienceClient {
    companion object {
        @SuppressLint("NewApi", "ClassVerificationFailure")
        @JvmStatic
        fun create(context: Context): CustomAudienceClient? {
            // Matches the minimum declared by @RequiresExtension on the implementation. A device
            // reporting 3 gets null, and one reporting 4 or higher gets the API-backed client.
            if (AdServicesVersionInfo.Extension.version() >= 4) {
                return Api33CustomAudienceClient(context)
            }
            return null
        }
    }

    @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
    abstract suspend fun joinCustomAudience2(request: JoinCustomAudienceRequest2)

    @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
    abstract suspend fun leaveCustomAudience2(request: LeaveCustomAudienceRequest2)

    @SuppressLint("ClassVerificationFailure", "NewApi")
    @RequiresExtension(extension = 1000000, version = 4)
    private class Api33CustomAudienceClient : CustomAudienceClient {
        // Looks up the manager among the system services and delegates to the manager-taking
        // constructor below.
        constructor(context: Context) : this(
            context.getSystemService(CustomAudienceManager::class.java)
        )

        constructor(manager: CustomAudienceManager) {
            this.manager = manager
        }

        // Copies each AdData2 into a platform AdData in the same order, keeping only metadata and
        // render URI. An empty input gives an empty list.
        private fun buildAds(list: List<AdData2>): List<AdData> {
            val ads: MutableList<AdData> = ArrayList()
            for (ad in list) {
                ads.add(
                    AdData.Builder()
                        .setMetadata(ad.metadata)
                        .setRenderUri(ad.renderUri)
                        .build()
                )
            }
            return ads
        }

        private fun buildBuyer(identifier: AdTechIdentifier2): AdTechIdentifier {
            return AdTechIdentifier.fromString(identifier.identifier)
        }

        // A null signals object maps to null and is passed on to the builder as such. Otherwise
        // its signals string is parsed with fromString.
        private fun buildUserBiddingSignals(signals: AdSelectionSignals2?): AdSelectionSignals? {
            return if (signals == null) {
                null
            } else AdSelectionSignals.fromString(signals.signals)
        }

        // Buyer and name set here are the same pair that buildLeaveRequest later uses to identify
        // this audience.
        private fun buildCustomAudience(audience: CustomAudience2): CustomAudience {
            return CustomAudience.Builder()
                .setActivationTime(audience.activationTime)
                .setAds(buildAds(audience.ads))
                .setBiddingLogicUri(audience.biddingLogicUri)
                .setBuyer(buildBuyer(audience.buyer))
                .setDailyUpdateUri(audience.dailyUpdateUri)
                .setExpirationTime(audience.expirationTime)
                .setName(audience.name)
                .setTrustedBiddingData(buildTrustedBiddingData(audience.trustedBiddingData))
                .setUserBiddingSignals(buildUserBiddingSignals(audience.userBiddingSignals))
                .build()
        }

        private fun buildJoinRequest(joinRequest: JoinCustomAudienceRequest2): JoinCustomAudienceRequest {
            return JoinCustomAudienceRequest.Builder()
                .setCustomAudience(
                    buildCustomAudience(
                        joinRequest.customAudience
                    )
                )
                .build()
        }

        private fun buildLeaveRequest(leaveRequest: LeaveCustomAudienceRequest2): LeaveCustomAudienceRequest {
            return LeaveCustomAudienceRequest.Builder()
                .setBuyer(buildBuyer(leaveRequest.buyer))
                .setName(leaveRequest.name)
                .build()
        }

        // Same null pass-through as the bidding signals. Otherwise both the keys and the URI are
        // copied into the platform object.
        private fun buildTrustedBiddingData(data: TrustedBiddingData2?): TrustedBiddingData? {
            return if (data == null) {
                null
            } else TrustedBiddingData.Builder()
                .setTrustedBiddingKeys(data.keys)
                .setTrustedBiddingUri(data.uri)
                .build()
        }

        @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
        override suspend fun joinCustomAudience2(request: JoinCustomAudienceRequest2) {
            // Runnable::run makes the outcome callback run directly on whichever thread the
            // manager delivers it. The coroutine resumes only through the receiver built from this
            // continuation.
            suspendCancellableCoroutine { continuation ->
                manager.joinCustomAudience(
                    buildJoinRequest(request),
                    Runnable::run,
                    OutcomeReceivers.fromContinuation(continuation)
                )
            }
        }

        @RequiresPermission("android.permission.ACCESS_ADSERVICES_CUSTOM_AUDIENCE")
        override suspend fun leaveCustomAudience2(request: LeaveCustomAudienceRequest2) {
            // Same suspension pattern as joining, but the leave request carries only the buyer and
            // the name.
            suspendCancellableCoroutine { continuation ->
                manager.leaveCustomAudience(
                    buildLeaveRequest(request),
                    Runnable::run,
                    OutcomeReceivers.fromContinuation(continuation)
                )
            }
        }

        // Assigned only in the manager-taking constructor, and every join and leave call goes
        // through it.
        private val manager: CustomAudienceManager
    }
}
