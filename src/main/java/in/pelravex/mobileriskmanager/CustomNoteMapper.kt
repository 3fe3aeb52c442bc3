/*
 * A single shared instance, built through a private constructor, converts loosely typed maps into
 * CustomNote objects.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.CustomNote
import com.payu.base.models.PaymentType

/** Turns the merchant's "customNotes" maps (custom_note, custom_note_category) into CustomNote entries. */
class CustomNoteMapper private constructor() {

    fun toCustomNoteDetails(notes: ArrayList<*>): ArrayList<CustomNote> {
        val result = ArrayList<CustomNote>()
        for (note in notes) {
            // Entries that are not maps are skipped, and category names matching no PaymentType
            // are dropped, so ["upi", "foo"] yields just UPI.
            val map = note as? Map<*, *> ?: continue
            val categories = (map["custom_note_category"] as? List<*>)?.mapNotNull { category ->
                PaymentType.values().firstOrNull { it.name.equals(category.toString(), ignoreCase = true) }
            }
            // A missing category list gives null categories rather than an empty list.
            result.add(CustomNote(map["custom_note"]?.toString(), categories?.let { ArrayList(it) }))
        }
        return result
    }

    companion object {
        val instance = CustomNoteMapper()
    }
}
