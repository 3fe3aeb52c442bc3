/*
 * Computes one prefixed WorkManager log tag once and exposes it through a static getter.
 */
package `in`.pelravex.mobileriskmanager

import androidx.work.Logger

object BroadcastTrackerTag {

    private val TAG = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr")

    @JvmStatic
    fun getTag(): String {
        return TAG
    }
}
