// Stand-in for Play services' advertising-id client and its two exceptions (renamed library types): this device has no advertising-id provider, so every lookup fails as unavailable.
package `in`.pelravex.mobileriskmanager

import android.content.Context

class AdIdUnavailableException(message: String) : Exception(message)

class AdIdRecoverableException(message: String) : Exception(message)

object AdIdClient {
    /**
     * Always throws, while Play services' client returns the advertising-id info whenever a
     * provider is present.
     */
    @JvmStatic
    @Throws(AdIdUnavailableException::class)
    fun getAdInfo(context: Context): String? =
        throw AdIdUnavailableException("No advertising id provider on this device")
}
