package `in`.pelravex.lending.hybrid.network

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.j47
import `in`.pelravex.mobileriskmanager.p02

@Keep
data class LegalLogsRequest(
    @j47("consentText") @p02 val consentText: String,
    @j47("lat") @p02 val lat: String?,
    @j47("lon") @p02 val lon: String?,
    @j47("height") @p02 val height: String?,
    @j47("accuracy") @p02 val accuracy: String?
)
