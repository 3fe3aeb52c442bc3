/*
 * A text watcher that registers itself on its field when built, regroups the field's digits and
 * reports each settled text to the callbacks along with the field's view id.
 */
package `in`.pelravex.mobileriskmanager

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Told of each change of a card form field, by the field's view id. */
interface CardFormCallbacks {
    fun onTextChanged(text: String, id: Int)
}

/**
 * Groups the digits typed into a card field (a group is its digits and the separator: "08/27" for
 * expiry with group 3 and '/') and reports the text; a '\u0000' separator means no grouping.
 */
class FormHelper(
    private val editText: EditText,
    private val groupSize: Int,
    private val separator: Char,
    private val callbacks: CardFormCallbacks
) : TextWatcher {
    private var editing = false

    init {
        editText.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Replacing the text below calls afterTextChanged again. The editing flag makes that inner
        // call return at once, so the callbacks fire once, with the final text.
        if (editing || s == null) return
        editing = true
        if (separator != '\u0000') {
            val digits = s.filter { it.isDigit() }
            // Each group holds groupSize - 1 digits, so groupSize must be at least 2: with 3 and
            // '/', "0827" becomes "08/27".
            val grouped = digits.chunked(groupSize - 1).joinToString(separator.toString())
            if (grouped != s.toString()) {
                s.replace(0, s.length, grouped)
            }
        }
        editing = false
        callbacks.onTextChanged(s.toString(), editText.id)
    }
}
