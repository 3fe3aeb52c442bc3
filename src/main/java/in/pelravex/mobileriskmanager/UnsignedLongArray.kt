package `in`.pelravex.mobileriskmanager

import kotlin.jvm.JvmInline

/**
 * ULong values are kept as the same 64 bits in a LongArray, so ULong.MAX_VALUE is stored as -1L
 * and reads back unchanged.
 */
@JvmInline
internal value class UnsignedLongArray @PublishedApi internal constructor(@PublishedApi internal val storage: LongArray) : Collection<ULong> {

    /** Creates a new array of the specified [size], with all elements initialized to zero. */
    constructor(size: Int) : this(LongArray(size))

    /** Checks if the specified [element] is contained in this array. */
    override fun contains(element: ULong): Boolean {
        return storage.contains(element.toLong())
    }

    override fun containsAll(elements: Collection<ULong>): Boolean {
        // The cast lets elements of other types, reachable through erased generics, yield false
        // instead of a ClassCastException.
        return (elements as Collection<*>).all { it is ULong && storage.contains(it.toLong()) }
    }

    override fun isEmpty(): Boolean {
        return storage.size == 0
    }

    override fun iterator(): Iterator<ULong> {
        return ElementIterator(storage)
    }

    /**
     * Returns the size of the collection.
     */
    override val size: Int
        get() {
            return storage.size
        }

    /**
     * Sets the specified [value] to the array element at the specified [index].
     */
    operator fun set(index: Int, value: ULong) {
        storage[index] = value.toLong()
    }

    /**
     * Retrieves the array element at the given [index].
     */
    operator fun get(index: Int): ULong {
        return storage[index].toULong()
    }

    override fun toString(): String {
        // Prints the signed storage, so ULong.MAX_VALUE appears as -1.
        return "ULongArray(storage=" + storage.contentToString() + ")"
    }

    private class ElementIterator(private val array: LongArray) : Iterator<ULong> {
        private var index = 0

        override fun hasNext(): Boolean {
            return index < array.size
        }

        override fun next(): ULong {
            if (index >= array.size) {
                // The message carries the index that ran past the end.
                throw NoSuchElementException(index.toString())
            }
            return array[index++].toULong()
        }
    }

}
