package `in`.pelravex.mobileriskmanager

/**
 * Endpoint names of the risk manager server, by the data type number the callers use. The real
 * names are a hidden table that is not reproduced here: each type is sent to the path of its number.
 */
object Constants {

    @JvmStatic
    fun get(type: Int): String = type.toString()
}
