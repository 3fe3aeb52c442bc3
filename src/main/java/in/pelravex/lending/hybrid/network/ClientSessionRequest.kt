package `in`.pelravex.lending.hybrid.network

import `in`.pelravex.mobileriskmanager.j47
import `in`.pelravex.mobileriskmanager.p02

/**
 * customerID has no default, so callers must pass it even when null. Only the amount, redirect
 * URL, transaction ID and source may be left out.
 */
data class ClientSessionRequest(
    @j47("customerID") @p02 val customerID: String?,
    @j47("withdrawAmount") @p02 val withDrawAmount: Float? = null,
    @j47("redirectURL") @p02 val redirectURL: String? = null,
    @j47("transactionID") @p02 val transactionID: String? = null,
    @j47("source") @p02 val source: String? = null,
    @j47("hideClose") @p02 val hideClose: Boolean,
    @j47("hidefaq") @p02 val hideFaq: Boolean,
    @j47("hideback") @p02 val hideBack: Boolean,
    @j47("hideNav") @p02 val hideNav: Boolean,
    @j47("hidePoweredBy") @p02 val hidePoweredBy: Boolean,
    @j47("sdkType") @p02 val sdkType: String,
    @j47("location") @p02 val location: LocationDetail,
    @j47("campaignParams") @p02 val campaignParams: CampaignParams
)
