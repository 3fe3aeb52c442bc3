// Stand-ins for kotlin-stdlib collection-builder internals ImmutableSet names (map builder, abstract mutable set with size2, marker, serial proxy), over LinkedHashMap.
package `in`.pelravex.mobileriskmanager

import java.io.Serializable

/** stdlib's MapBuilder as far as a set builder uses it: keys in insertion order (values are never set) until build() makes it read-only. */
class BuildableMap<K, V>(initialCapacity: Int = 8) {
    private val backing = LinkedHashMap<K, V?>(initialCapacity)
    private var readOnly = false

    val size: Int get() = backing.size

    fun isReadOnly(): Boolean = readOnly
    fun isEmpty(): Boolean = backing.isEmpty()
    fun containsKey(key: K): Boolean = backing.containsKey(key)

    fun checkIsMutable() {
        if (readOnly) throw UnsupportedOperationException()
    }

    fun build(): BuildableMap<K, V> {
        checkIsMutable()
        readOnly = true
        return this
    }

    fun clear() {
        checkIsMutable()
        backing.clear()
    }

    /** The new key's index, or -1 when the key is already there. */
    fun addKey(key: K): Int {
        checkIsMutable()
        if (backing.containsKey(key)) return -1
        backing[key] = null
        return backing.size - 1
    }

    /** 0 when the key was removed, -1 when it was not there. */
    fun removeKey(key: K): Int {
        checkIsMutable()
        if (!backing.containsKey(key)) return -1
        backing.remove(key)
        return 0
    }

    fun keysIterator(): MutableIterator<K> {
        val keys = backing.keys.iterator()
        return object : MutableIterator<K> {
            override fun hasNext() = keys.hasNext()
            override fun next(): K = keys.next()
            override fun remove() {
                checkIsMutable()
                keys.remove()
            }
        }
    }

    companion object {
        fun <K, V> empty(): BuildableMap<K, V> = BuildableMap<K, V>(0).build()
    }
}

/** AbstractMutableSet whose size comes from size2(). */
abstract class BaseMutableSet<E> : AbstractMutableSet<E>() {
    abstract fun size2(): Int
    override val size: Int get() = size2()
}

/** Marks a Kotlin mutable set. */
interface MutableSetMarker

/** Serialized form of a built collection: its elements; tag 1 reads back as a built set, else as a list. */
class CollectionSerialProxy(collection: Collection<*>, private val tag: Int) : Serializable {
    private val elements = ArrayList<Any?>(collection)

    /**
     * Any tag other than 1 reads back as a read-only list here, while kotlin-stdlib's serialized
     * form reads tag 0 as a list and throws InvalidObjectException for an unknown tag.
     */
    private fun readResolve(): Any =
        if (tag == 1) ImmutableSet<Any?>(elements.size).apply { addAll(elements) }.build() else elements.toList()
}
