package `in`.pelravex.lending.hybrid.network

import `in`.pelravex.mobileriskmanager.j47
import `in`.pelravex.mobileriskmanager.p02

/**
 * When no value is passed, deviceConnect is set to "disable".
 */
data class Config(
    @j47("deviceConnect")
    @p02
    val deviceConnect: String = "disable"
)
