/*
 * Declares an exception that carries only a message, with no cause.
 */
package `in`.pelravex.mobileriskmanager

class ProcessingException(message: String): Exception(message)
