/*
 * Submitted tasks queue on one shared worker thread, so they run in submission order and never
 * overlap.
 */
package `in`.pelravex.mobileriskmanager

import java.util.concurrent.Executors

/**
 * Runs the risk manager's uploads off the calling thread, one at a time.
 */
object BackgroundExecutor {

    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
