// Stand-in for androidx.window's SpecificationComputer (as VerificationFailure extends it): a value check that can fail strictly, by logging, or quietly.
package `in`.pelravex.mobileriskmanager

abstract class Verification<T : Any> {
    /** The value, or null once a condition has failed (unless the mode throws). */
    abstract fun evaluate(): T?

    abstract fun withCondition(message: String, condition: (T) -> Boolean): Verification<T>

    /** The failure message about this value. */
    protected infix fun Any.formatMessage(message: String): String = "$message value: $this"

    enum class VerificationMode { STRICT, LOG, QUIET }
}
