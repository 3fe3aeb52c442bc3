package `in`.pelravex.mobileriskmanager

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * A wrapping [Sink] that catches IOExceptions and passes them to a callback.
 *
 * Once an IOException is encountered, further operations are ignored.
 *
 * Operations explicitly allowed to be called after an exception:
 * - [close], [flush], and [write]
 *
 * @property onException Callback function invoked with the caught IOException.
 *
 */
open class ExceptionSwallowingSink(
        delegate: Sink,
        val onException: (IOException) -> Unit
) : ForwardingSink(delegate) {

    /**
     * Never reset, so once set, write, flush and close all become no-ops and onException runs at
     * most once.
     */
    private var failed = false

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Consumes the bytes so the caller's buffer drains as if the write succeeded.
            source.skip(byteCount)
            return
        }

        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            // Set before the callback so a re-entrant call from it is already ignored.
            failed = true
            onException(e)
        }
    }

    override fun close() {
        // After a failure the delegate is not closed.
        if (failed) return

        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        if (failed) return

        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
