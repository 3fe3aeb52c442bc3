/*
 * Creates partial wake locks through PowerManager, records each one with its tag in
 * WakeLockRegistry, and logs which recorded locks are currently held. Both functions lock on
 * WakeLockRegistry whenever they touch its map.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.os.PowerManager
import androidx.work.Logger

private val TAG = Logger.tagWithPrefix("WakeLocks")

fun logHeldWakeLocks() {
    val outWakeMap: MutableMap<PowerManager.WakeLock?, String> = mutableMapOf()
    // Copies the map under the lock so the isHeld checks and logging run without holding it.
    synchronized(WakeLockRegistry) { outWakeMap.putAll(WakeLockRegistry.wakeLocks()) }
    for ((wakeLock, value) in outWakeMap) {
        if (wakeLock?.isHeld == true) {
            Logger.get().debug(TAG, "WakeLock held for $value")
        }
    }
}

fun newWakeLock(context: Context, tag: String): PowerManager.WakeLock {
    val applicationContext = context.applicationContext
    val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    val wakeLock = powerManager.newWakeLock(
        PowerManager.PARTIAL_WAKE_LOCK,
        "WorkManager: $tag"
    )
    synchronized(WakeLockRegistry) {
        WakeLockRegistry.wakeLocks()[wakeLock] = "WorkManager: $tag"
    }
    return wakeLock
}
