/*
 * Wraps this buffered source in an okio InflaterSource, using a fresh Inflater unless one is
 * passed.
 */
package `in`.pelravex.mobileriskmanager

import java.util.zip.Inflater
import okio.BufferedSource
import okio.InflaterSource

internal inline fun BufferedSource.inflaterSource(
    inflater: Inflater = Inflater()
): InflaterSource {
    return InflaterSource(this, inflater)
}
