package `in`.pelravex.mobileriskmanager

import java.util.NoSuchElementException
import kotlin.SinceKotlin
import kotlin.jvm.JvmInline

/**
 * An unsigned byte array.
 * It stores elements as bytes in an underlying [ByteArray].
 */
@SinceKotlin("1.3")
@JvmInline
public value class UByteArray
/**
 * Wraps the given ByteArray directly, so writes through set are visible in storage and the
 * reverse.
 */
@PublishedApi
internal constructor(
  @PublishedApi internal val storage: ByteArray
) : Collection<UByte> {

  /**
   * Creates a new array of the specified [size], with all elements initialized to zero.
   */
  public constructor(size: Int) : this(ByteArray(size))

  /**
   * Returns the array element at the given [index].
   * This method can be called using the index operator.
   *
   * If the [index] is out of bounds of this array, throws an [IndexOutOfBoundsException].
   */
  public operator fun get(index: Int): UByte = storage[index].toUByte()

  /**
   * Sets the element at the given [index] to the given [value].
   *
   * If the [index] is out of bounds of this array, throws an [IndexOutOfBoundsException].
   */
  public operator fun set(index: Int, value: UByte) {
    // Keeps the low 8 bits: 255u is stored as -1 and read back as 255u.
    storage[index] = value.toByte()
  }

  /**
   * Returns the number of elements in the array.
   */
  public override val size: Int get() = storage.size

  /**
   * Creates an iterator over the elements of the array.
   */
  public override operator fun iterator(): kotlin.collections.Iterator<UByte> = Iterator(storage)

  /**
   * Checks if the specified [element] is contained in this array.
   */
  public override operator fun contains(element: UByte): Boolean {
    // Compares signed byte forms. Both sides use the same bit pattern, so 200u matches a stored
    // -56.
    return storage.contains(element.toByte())
  }

  override fun containsAll(elements: Collection<UByte>): Boolean {
    return elements.all { it is UByte && storage.contains(it.toByte()) }
  }

  override fun isEmpty(): Boolean = storage.isEmpty()

  private class Iterator(private val data: ByteArray) : kotlin.collections.Iterator<UByte> {
    private var index = 0
    override fun hasNext() = index < data.size
    // Past the end, throws NoSuchElementException carrying the current index, even without a prior
    // hasNext check.
    override fun next() = if (index < data.size) data[index++].toUByte() else throw NoSuchElementException(index.toString())
  }

}
