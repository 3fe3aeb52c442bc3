/*
 * A mutable set whose elements are the keys of a BuildableMap, with single-element changes and
 * lookups handed straight to that map. Bulk changes first ask the map to check that it is still
 * mutable, then fall back to the base class's element-by-element logic. build() closes the map and
 * returns either this set or one shared empty instance. Serialization goes through a proxy and
 * works only once the map is read-only.
 */
package `in`.pelravex.mobileriskmanager

import java.io.NotSerializableException

class ImmutableSet<E>(private val map: BuildableMap<E, *>) : BaseMutableSet<E>(), MutableSet<E>,
    java.io.Serializable, MutableSetMarker {

    constructor() : this(BuildableMap<E, Nothing>())

    constructor(i: Int) : this(BuildableMap<E, Nothing>(i))

    private companion object {
        // One empty instance, built over BuildableMap's empty map, that every empty result of
        // build() returns.
        private val EMPTY: ImmutableSet<Any?> = ImmutableSet<Any?>(BuildableMap.Companion.empty<Any?, Nothing>())
    }

    @Throws(NotSerializableException::class)
    private fun writeReplace(): Any {
        // A set still being filled cannot be serialized; only a built, read-only map gets the
        // proxy.
        if (map.isReadOnly()) {
            return CollectionSerialProxy(this, 1)
        } else {
            throw NotSerializableException("The set cannot be serialized while it is being built.")
        }
    }

    override fun size2(): Int {
        return map.size
    }

    override fun add(element: E): Boolean {
        // Only the sign of addKey's result is used: zero or more counts as a change.
        return map.addKey(element) >= 0
    }

    override fun addAll(elements: Collection<E>): Boolean {
        // The check runs before any element is touched, so it applies even when the collection is
        // empty.
        map.checkIsMutable()
        return super.addAll(elements)
    }

    fun build(): Set<E> {
        map.build()
        // An empty build returns the shared EMPTY rather than this, so two empty builds give the
        // same object.
        return if (size > 0) this else EMPTY as Set<E>
    }

    override fun clear() {
        map.clear()
    }

    override fun contains(element: E): Boolean {
        return map.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return map.keysIterator()
    }

    override fun remove(element: E): Boolean {
        return map.removeKey(element) >= 0
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        map.checkIsMutable()
        return super.retainAll(elements)
    }
}
