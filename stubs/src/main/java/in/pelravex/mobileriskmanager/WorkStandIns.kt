// Stand-ins for WorkManager helpers the utility copies name (tag prefix, logger, wake-lock map); they hand on to androidx.work's Logger.
package `in`.pelravex.mobileriskmanager

import android.os.PowerManager
import java.util.WeakHashMap

object TagFormatter {
    fun format(tag: String): String = androidx.work.Logger.tagWithPrefix(tag)

    fun logger(): TagLogger = TagLogger

    object TagLogger {
        fun log(tag: String, message: String) = androidx.work.Logger.get().debug(tag, message)
    }
}

/** Wake locks made by newWakeLock, with their tags; callers lock on this object. */
object WakeLockRegistry {
    private val wakeLocks = WeakHashMap<PowerManager.WakeLock?, String>()

    fun wakeLocks(): MutableMap<PowerManager.WakeLock?, String> = wakeLocks
}
