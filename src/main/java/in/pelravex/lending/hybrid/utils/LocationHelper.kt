/*
 * Registers a one-off callback with the fused client on the main looper. The first result that
 * carries a location unregisters the callback and passes the fix on, and a failed registration
 * reports its message instead. Nothing here times out, so if no fix arrives, neither method is
 * called.
 */
package `in`.pelravex.lending.hybrid.utils

import android.annotation.SuppressLint
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

/**
 * Asks the fused provider for updates and hands on the first fix only; the caller must hold a
 * location permission.
 */
class LocationHelper {

    @SuppressLint("MissingPermission")
    fun getLocation(
        client: FusedLocationProviderClient,
        request: LocationRequest,
        locationInterface: LocationInterface
    ) {
        val callback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Results without a location are skipped, and the callback stays registered.
                val location = locationResult.lastLocation ?: return
                client.removeLocationUpdates(this)
                locationInterface.sendLocation(location)
            }
        }
        client.requestLocationUpdates(request, callback, Looper.getMainLooper())
            .addOnFailureListener { e ->
                locationInterface.sendError(e.message ?: "Unable to get the location")
            }
    }
}
