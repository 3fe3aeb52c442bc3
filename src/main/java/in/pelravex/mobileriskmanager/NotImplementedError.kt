package `in`.pelravex.mobileriskmanager

/**
 * An error to be thrown when code to handle a scenario has not yet been implemented.
 *
 * @param message the detail message (which is saved for later retrieval by the
 * `[Throwable.getMessage]` method).
 */
class NotImplementedError(message: String = "An operation is not implemented.") : Error(message)
