package `in`.pelravex.mobileriskmanager

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Reads and writes values of type T to and from streams.
 */
interface StreamSerializer<T> {

    /**
     * Write data of type T to stream.
     */
    @Throws(IOException::class)
    suspend fun writeTo(value: T, output: OutputStream)

    /**
     * Read data of type T from stream.
     */
    suspend fun readFrom(input: InputStream): T

    /**
     * Returns the default value of type T.
     */
    fun createDefault(): T
}
