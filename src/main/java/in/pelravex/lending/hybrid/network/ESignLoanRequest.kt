package `in`.pelravex.lending.hybrid.network

import `in`.pelravex.mobileriskmanager.j47
import `in`.pelravex.mobileriskmanager.p02

/**
 * All fields are var. height and accuracy default to null, but lat and lon must be passed.
 */
data class ESignLoanRequest(
    @j47("loanApplicationID") @p02 var loanApplicationID: String?,
    @j47("lat") @p02 var lat: String?,
    @j47("lon") @p02 var lon: String?,
    @j47("height") @p02 var height: String? = null,
    @j47("accuracy") @p02 var accuracy: String? = null
)
