/*
 * Request body for opening a client session, sent as JSON through Gson annotations. It carries a
 * customer ID, optional withdrawal, redirect, transaction and source values, UI visibility flags,
 * the SDK type, location and campaign parameters.
 */
package `in`.pelravex.lending.hybrid.network

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * Some JSON keys differ from their property names: withDrawAmount is sent as withdrawAmount, and
 * hideFaq and hideBack as hidefaq and hideback.
 */
data class ClientSessionRequest(
    @SerializedName("customerID") @Expose val customerID: String?,
    @SerializedName("withdrawAmount") @Expose val withDrawAmount: Float? = null,
    @SerializedName("redirectURL") @Expose val redirectURL: String? = null,
    @SerializedName("transactionID") @Expose val transactionID: String? = null,
    @SerializedName("source") @Expose val source: String? = null,
    @SerializedName("hideClose") @Expose val hideClose: Boolean,
    @SerializedName("hidefaq") @Expose val hideFaq: Boolean,
    @SerializedName("hideback") @Expose val hideBack: Boolean,
    @SerializedName("hideNav") @Expose val hideNav: Boolean,
    @SerializedName("hidePoweredBy") @Expose val hidePoweredBy: Boolean,
    @SerializedName("sdkType") @Expose val sdkType: String,
    @SerializedName("location") @Expose val location: LocationDetail,
    @SerializedName("campaignParams") @Expose val campaignParams: CampaignParams
)
