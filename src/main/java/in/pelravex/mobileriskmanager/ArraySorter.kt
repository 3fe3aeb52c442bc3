package `in`.pelravex.mobileriskmanager

/**
 * Sorts a range of a signed primitive array in place, ordering elements by their unsigned value,
 * so negative values sort after all non-negative ones.
 */
internal object ArraySorter {

    /**
     * Swaps the elements of the array to subdivide it
     * into two parts separated by a partition index (pivot index).
     * Elements are compared as unsigned values.
     */
    private fun partitionULongs(array: LongArray, lowIndex: Int, highIndex: Int): Int {
        // the pivot is in the center
        val pivot = array[(lowIndex + highIndex) / 2].toULong()
        // Hoare-style scan: i moves right past smaller elements and j moves left past larger ones.
        // Both stop on elements equal to the pivot, which keeps them inside [lowIndex, highIndex].
        var i = lowIndex // index of the first analyzed element
        var j = highIndex // index of the last analyzed element

        while (i <= j) {
            while (array[i].toULong().compareTo(pivot) < 0) {
                i++
            }
            while (array[j].toULong().compareTo(pivot) > 0) {
                j--
            }

            // Equal elements are swapped too, and i == j still advances both indices, so the outer
            // loop always makes progress.
            if (i <= j) {
                val tmp = array[i]
                array[i] = array[j]
                array[j] = tmp
                i++
                j--
            }
        }

        // On return, every element in [lowIndex, i - 1] is at most the pivot and every element in
        // [i, highIndex] is at least the pivot, compared unsigned.
        return i
    }

    /**
     * Same scheme as partitionULongs. For example, bytes [-1, 1] compare as 255 and 1, so 1 ends
     * up first.
     */
    private fun partitionUBytes(array: ByteArray, lowIndex: Int, highIndex: Int): Int {
        // the pivot is in the center
        val pivot = array[(lowIndex + highIndex) / 2].toUByte()
        var i = lowIndex // index of the first analyzed element
        var j = highIndex // index of the last analyzed element

        while (i <= j) {
            while (array[i].toUByte().compareTo(pivot) < 0) {
                i++
            }
            while (array[j].toUByte().compareTo(pivot) > 0) {
                j--
            }

            if (i <= j) {
                val tmp = array[i]
                array[i] = array[j]
                array[j] = tmp
                i++
                j--
            }
        }

        return i
    }

    private fun partitionUShorts(array: ShortArray, lowIndex: Int, highIndex: Int): Int {
        // the pivot is in the center
        val pivot = array[(lowIndex + highIndex) / 2].toUShort()
        var i = lowIndex // index of the first analyzed element
        var j = highIndex // index of the last analyzed element

        while (i <= j) {
            while (array[i].toUShort().compareTo(pivot) < 0) {
                i++
            }
            while (array[j].toUShort().compareTo(pivot) > 0) {
                j--
            }

            if (i <= j) {
                val tmp = array[i]
                array[i] = array[j]
                array[j] = tmp
                i++
                j--
            }
        }

        return i
    }

    private fun partitionUInts(array: IntArray, lowIndex: Int, highIndex: Int): Int {
        // the pivot is in the center
        val pivot = array[(lowIndex + highIndex) / 2].toUInt()
        var i = lowIndex // index of the first analyzed element
        var j = highIndex // index of the last analyzed element

        while (i <= j) {
            while (array[i].toUInt().compareTo(pivot) < 0) {
                i++
            }
            while (array[j].toUInt().compareTo(pivot) > 0) {
                j--
            }

            if (i <= j) {
                val tmp = array[i]
                array[i] = array[j]
                array[j] = tmp
                i++
                j--
            }
        }

        return i
    }

    /**
     * Method based on quick sort algorithm.
     */
    private fun quickSortULongs(array: LongArray, low: Int, high: Int) {
        // the partition index (pivot index)
        val index = partitionULongs(array, low, high)

        // Recurse only into ranges of two or more elements. The left part ends at index - 1 and
        // the right part starts at index.
        if (low < index - 1) {
            quickSortULongs(array, low, index - 1)
        }
        if (index < high) {
            quickSortULongs(array, index, high)
        }
    }

    private fun quickSortUBytes(array: ByteArray, low: Int, high: Int) {
        // the partition index (pivot index)
        val index = partitionUBytes(array, low, high)

        if (low < index - 1) {
            quickSortUBytes(array, low, index - 1)
        }
        if (index < high) {
            quickSortUBytes(array, index, high)
        }
    }

    private fun quickSortUShorts(array: ShortArray, low: Int, high: Int) {
        // the partition index (pivot index)
        val index = partitionUShorts(array, low, high)

        if (low < index - 1) {
            quickSortUShorts(array, low, index - 1)
        }
        if (index < high) {
            quickSortUShorts(array, index, high)
        }
    }

    private fun quickSortUInts(array: IntArray, low: Int, high: Int) {
        // the partition index (pivot index)
        val index = partitionUInts(array, low, high)

        if (low < index - 1) {
            quickSortUInts(array, low, index - 1)
        }
        if (index < high) {
            quickSortUInts(array, index, high)
        }
    }

    /**
     * toIndex is exclusive, so the last element sorted is toIndex - 1.
     */
    internal fun sortULongs(array: LongArray, fromIndex: Int, toIndex: Int) {
        quickSortULongs(array, fromIndex, toIndex - 1)
    }

    internal fun sortUBytes(array: ByteArray, fromIndex: Int, toIndex: Int) {
        quickSortUBytes(array, fromIndex, toIndex - 1)
    }

    internal fun sortUShorts(array: ShortArray, fromIndex: Int, toIndex: Int) {
        quickSortUShorts(array, fromIndex, toIndex - 1)
    }

    internal fun sortUInts(array: IntArray, fromIndex: Int, toIndex: Int) {
        quickSortUInts(array, fromIndex, toIndex - 1)
    }
}
