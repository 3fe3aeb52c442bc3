/*
 * Wraps a channel operation's outcome in a value class that stores either the raw success value or
 * a Failed marker, so a success allocates no extra wrapper object. The companion factories are the
 * only way to build one: success stores the value, empty reuses one shared Failed instance, and
 * closed wraps an optional cause in a new Closed. The accessors then tell the cases apart by type
 * checks alone.
 */
package `in`.pelravex.mobileriskmanager

/**
 * Result of a channel operation: holds either the successful value or a [Failed] marker,
 * which is a [Closed] instance when the failure carries a close cause.
 */
@JvmInline
internal value class ChannelResult<out T> private constructor(private val value: Any?) {
    @Suppress("UNCHECKED_CAST")
    val isSuccess: Boolean get() = value !is Failed

    @Suppress("UNCHECKED_CAST")
    val isFailed: Boolean get() = value is Failed

    @Suppress("UNCHECKED_CAST")
    val isClosed: Boolean get() = value is Closed

    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): T {
        // A Closed with a null cause and the plain empty marker both fall through to the error
        // call, so getOrThrow rethrows only a real close cause.
        if (value !is Failed) return value as T
        if (value is Closed) {
            value.cause?.let { throw it }
        }
        error("Trying to call 'getOrThrow' on a failed channel result: $value")
    }

    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = when(value) {
        is Failed -> null
        else -> value as T
    }

    fun exceptionOrNull(): Throwable? = (value as? Closed)?.cause

    override fun toString(): String = when(value) {
        is Closed -> value.toString()
        else -> "Value($value)"
    }

    open class Failed {
        override fun toString(): String = "Failed"
    }
    class Closed(@JvmField val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }
    companion object {
        private val failed = ChannelResult.Failed()

        internal fun <E> success(value: E): ChannelResult<E> = ChannelResult<E>(value)
        internal fun <E> empty(): ChannelResult<E> = ChannelResult<E>(failed)
        internal fun <E> closed(cause: Throwable?): ChannelResult<E> = ChannelResult<E>(Closed(cause))
    }
}
