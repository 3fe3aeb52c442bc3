/*
 * Collects values bound to a SQLite program in a list ordered by parameter position, so that
 * getBindings can hand them on later. close holds no resources and does nothing.
 */
package `in`.pelravex.mobileriskmanager

import androidx.sqlite.db.SupportSQLiteProgram

class StatementBindings : SupportSQLiteProgram {
    private val bindings: MutableList<Any?> = ArrayList()

    /**
     * Converts the 1-based SQLite index to a 0-based one and pads the list with nulls as needed.
     * For example, binding index 3 into an empty list adds three nulls and then sets the last one.
     */
    private fun bindValue(bindIndex: Int, value: Any?) {
        val adjustedIndex = bindIndex - 1
        if (adjustedIndex >= bindings.size) {
            for (i in bindings.size..adjustedIndex) {
                bindings.add(null)
            }
        }
        bindings[adjustedIndex] = value
    }

    override fun bindString(index: Int, value: String) {
        bindValue(index, value)
    }

    override fun bindNull(index: Int) {
        bindValue(index, null)
    }

    /**
     * Returns the backing list itself, so any later binds or clears show up in it.
     */
    fun getBindings(): List<Any?> = bindings

    override fun bindLong(index: Int, value: Long) {
        bindValue(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        bindValue(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        bindValue(index, value)
    }

    override fun clearBindings() {
        bindings.clear()
    }

    override fun close() {
        // do nothing
    }
}
