/*
 * Exposes an integer through the number property for implementers to supply.
 */
package `in`.pelravex.mobileriskmanager

interface NumberProvider {
    val number: Int
}
