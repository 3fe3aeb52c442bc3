/*
 * Looks up a fixed endpoint name by type number: get(15) returns "permissions", while an unmapped
 * type such as 16 throws IllegalArgumentException.
 */
package `in`.pelravex.mobileriskmanager

/**
 * Endpoint names of the risk manager server, by the data type number the callers use.
 */
object Constants {

    private val endpoints = mapOf(
        15 to "permissions",
        17 to "devicematch",
        23 to "logger"
    )

    @JvmStatic
    fun get(type: Int): String =
        endpoints[type] ?: throw IllegalArgumentException("No endpoint for data type $type")
}
