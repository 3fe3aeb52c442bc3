/*
 * Converts loose parameter values; asInt trims first, so " 42 " gives 42, while "4.2" gives 0.
 */
package `in`.pelravex.mobileriskmanager

object ParamUtils {
    /** null stays null; anything else becomes its text. */
    @JvmStatic
    fun asString(value: Any?): String? = value?.toString()

    /** The number in the text, or 0 when there is none. */
    @JvmStatic
    fun asInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0
}
