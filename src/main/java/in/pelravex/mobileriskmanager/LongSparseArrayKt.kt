/*
 * Adds Kotlin map-style helpers to android.util.LongSparseArray, all built on its index API
 * (indexOfKey, indexOfValue, keyAt, valueAt, size). containsKey and hasKey are the same check.
 */
package `in`.pelravex.mobileriskmanager

import android.util.LongSparseArray

fun <T> LongSparseArray<T>.containsKey(key: Long) = indexOfKey(key) >= 0

fun <T> LongSparseArray<T>.hasKey(key: Long) = indexOfKey(key) >= 0

fun <T> LongSparseArray<T>.containsValue(value: T) = indexOfValue(value) >= 0

inline fun <T> LongSparseArray<T>.forEach(action: (key: Long, value: T) -> Unit) {
    for (index in 0 until size()) {
        action(keyAt(index), valueAt(index))
    }
}

/**
 * A key stored with a null value also falls back to the default, because get returns null for it
 * too.
 */
fun <T> LongSparseArray<T>.getOrDefault(key: Long, defaultValue: T): T {
    return get(key) ?: defaultValue
}

inline fun <T> LongSparseArray<T>.getOrElse(key: Long, defaultValue: () -> T): T {
    return get(key)?: defaultValue()
}

val <T> LongSparseArray<T>.size: Int
    get() = size()

fun <T> LongSparseArray<T>.isEmpty(): Boolean = size() == 0

fun <T> LongSparseArray<T>.isNotEmpty(): Boolean = size() != 0

/**
 * Both iterators read size on every hasNext call, so removing entries while iterating shifts the
 * indexes.
 */
fun <T> LongSparseArray<T>.keyIterator(): LongIterator {
    return object : LongIterator() {

        var index = 0

        override fun hasNext(): Boolean {
            return index < size
        }

        override fun nextLong(): Long {
            return keyAt(index++)
        }
    }
}

/**
 * Entries from this array are copied first and then other's, so on a duplicate key the value from
 * other wins.
 */
operator fun <T> LongSparseArray<T>.plus(other: LongSparseArray<T>): LongSparseArray<T> {
    val new = LongSparseArray<T>(size + other.size).also { it.putAll(this) }
    return new.also { it.putAll(other) }
}

fun <T> LongSparseArray<T>.putAll(other: LongSparseArray<T>) {
    other.forEach { key, value -> this.put(key, value) }
}

/**
 * The entry is removed only when the key exists and its stored value equals the given value by ==.
 * Otherwise the call returns false and leaves the array unchanged.
 */
fun <T> LongSparseArray<T>.remove(key: Long, value: T): Boolean {
    val  index = indexOfKey(key)
    if(index >= 0 && value == valueAt(index)) {
        removeAt(index)
        return true
    }
   return  false
}

operator fun <T>LongSparseArray<T>.set(key: Long, value: T) {
    put(key, value)
}

fun <T> LongSparseArray<T>.valueIterator(): Iterator<T> {
    return object : Iterator<T> {
        var index = 0
        override fun hasNext(): Boolean = index  < size

        override fun next(): T {
            return valueAt(index++)
        }
    }
}
