/*
 * Both methods run on the main thread, because LocationHelper delivers there.
 */
package `in`.pelravex.lending.hybrid.utils

import android.location.Location

/**
 * Receives the outcome of LocationHelper.getLocation: one location, or an error text.
 */
interface LocationInterface {
    fun sendError(s: String)
    fun sendLocation(location: Location)
}
