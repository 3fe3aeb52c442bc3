/*
 * onComplete reports a finished run, and onFailure a failed one.
 */
package `in`.pelravex.mobileriskmanager

/**
 * Told once when a sync run ends.
 */
interface SyncStatusListener {
    fun onComplete()
    fun onFailure()
}
