/*
 * Process-wide holder of at most one SyncStatusListener. register replaces any earlier listener,
 * and complete or fail forward to it. Both do nothing when no listener is registered or after
 * unregister.
 */
package `in`.pelravex.mobileriskmanager.status

import `in`.pelravex.mobileriskmanager.SyncStatusListener

/**
 * The listener of the running sync (one at a time), told by QueryTimeSync how the run ended.
 */
class SyncStatus private constructor() {

    @Volatile
    private var listener: SyncStatusListener? = null

    fun register(listener: SyncStatusListener) {
        this.listener = listener
    }

    fun unregister() {
        listener = null
    }

    fun complete() {
        listener?.onComplete()
    }

    fun fail() {
        listener?.onFailure()
    }

    companion object {
        private val INSTANCE = SyncStatus()

        @JvmStatic
        fun getInstance(): SyncStatus = INSTANCE
    }
}
