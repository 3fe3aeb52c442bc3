/*
 * One shared worker runs blocks in the order they are submitted. A block that throws doesn't stop
 * later blocks, because the pool replaces its thread.
 */
package `in`.pelravex.logger.common.multithreading

import java.util.concurrent.Executors

/**
 * Runs the logger's database work one block at a time, in order, off the calling thread.
 */
object SingleThreadExecutor {

    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
