/*
 * A single-method callback; the implementer decides how to react to true or false.
 */
package `in`.pelravex.lending.hybrid.webhelper

/**
 * Receives the page's success event from MainWebAppInterface.
 */
interface MainEventInterface {
    fun status(status: Boolean)
}
