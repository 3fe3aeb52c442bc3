/*
 * Holds session and cache settings, each possibly null, as a read-only data value.
 */
package `in`.pelravex.mobileriskmanager

data class SessionConfigs(

        val sessionEnabled: Boolean?,
        val sessionSamplingRate: Double?,
        val sessionRestartTimeout: Int?,
        val cacheDuration: Int?,
        val cacheUpdatedTime: Long?
)
