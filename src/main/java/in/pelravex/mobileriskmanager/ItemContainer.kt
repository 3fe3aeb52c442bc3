/*
 * Holds a nullable list of ItemEntry values, which stays null until assigned.
 */
package `in`.pelravex.mobileriskmanager

class ItemContainer {
    var items: List<ItemEntry>? = null
}
