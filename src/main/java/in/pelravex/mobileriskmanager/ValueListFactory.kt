package `in`.pelravex.mobileriskmanager

/**
 * Creates [ValueList] instances, optionally filled with the given values.
 */
object ValueListFactory {

    @JvmStatic
    fun <T> createValueList(): ValueList<T> = ValueList()

    @JvmStatic
    fun <T> createValueListOf(vararg values: T): ValueList<T> {
        // Values are added in argument order, and no arguments gives an empty list.
        val builder = ValueList<T>(values.size)
        for (value in values) builder.add(value)
        return builder
    }
}
