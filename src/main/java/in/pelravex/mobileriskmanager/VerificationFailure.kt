/*
 * Represents a verification that has already failed: evaluate throws the prepared exception in
 * STRICT mode, logs the tagged message and returns null in LOG mode, and returns null silently in
 * QUIET mode.
 */
package `in`.pelravex.mobileriskmanager

private class VerificationFailure<T : Any>(
    val value: T,
    val tag: String,
    val message: String,
    val logger: Logger,
    val verificationMode: Verification.VerificationMode
) : Verification<T>() {

    val failure = ProcessingException(
        value formatMessage message
    ).apply { stackTrace = stackTrace.drop(2).toTypedArray<StackTraceElement>() }

    override fun evaluate(): T? =
        when (verificationMode) {
            Verification.VerificationMode.STRICT -> throw failure
            Verification.VerificationMode.LOG -> {
                logger.log("$tag: " + (value formatMessage message))
                null
            }
            Verification.VerificationMode.QUIET -> null
        }

    /**
     * Further conditions are ignored; the failure stays as first recorded.
     */
    override fun withCondition(message: String, condition: (T) -> Boolean): Verification<T> =
        this

}
