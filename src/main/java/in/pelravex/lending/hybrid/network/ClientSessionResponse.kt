package `in`.pelravex.lending.hybrid.network

import `in`.pelravex.mobileriskmanager.j47
import `in`.pelravex.mobileriskmanager.p02

/**
 * url is non-null with no default, so every instance carries one.
 */
data class ClientSessionResponse(
    @j47("url") @p02 val url : String
)
