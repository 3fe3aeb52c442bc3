package `in`.pelravex.mobileriskmanager

/**
 * Holds a value together with the hash it had when it was stored, so that a later
 * mutation of the value can be detected.
 */
internal class ImmutableDataHolder<T>(
    val value: T,
    val expectedHash: Int
) : StoreState<T>() {
    /**
     * A null value counts as hash 0. A change that keeps the same hash goes undetected.
     */
    fun checkNotMutated() {
        val hash = value?.hashCode() ?: 0
        if (hash != expectedHash) {
            throw IllegalStateException(
                "Data in DataStore was mutated but DataStore is only compatible with " +
                        "Immutable types."
            )
        }
    }
}
