// Stand-in for the wake-lock map of WorkManager's WakeLocks (private in androidx.work) that the utility copies name.
package `in`.pelravex.mobileriskmanager

import android.os.PowerManager
import java.util.WeakHashMap

/** Wake locks made by newWakeLock, with their tags; callers lock on this object. */
object WakeLockRegistry {
    private val wakeLocks = WeakHashMap<PowerManager.WakeLock?, String>()

    fun wakeLocks(): MutableMap<PowerManager.WakeLock?, String> = wakeLocks
}
