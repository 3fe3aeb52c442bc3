/*
 * Thin extension functions that forward to ConnectivityManager and NetworkCapabilities methods;
 * the file-level RequiresApi limits callers to Lollipop and above, and DoNotInline keeps each
 * platform call in its own method body.
 */
@file:RequiresApi(Build.VERSION_CODES.LOLLIPOP)

package `in`.pelravex.mobileriskmanager

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

@DoNotInline
internal fun ConnectivityManager.getCapabilities(network: Network?): NetworkCapabilities? = getNetworkCapabilities(network)

@DoNotInline
internal fun NetworkCapabilities.hasCapability(capability: Int): Boolean = hasCapability(capability)

@DoNotInline
internal fun ConnectivityManager.unregisterCallback(callback: ConnectivityManager.NetworkCallback) = unregisterNetworkCallback(callback)
