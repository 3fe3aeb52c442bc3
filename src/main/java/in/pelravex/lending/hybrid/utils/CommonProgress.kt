/*
 * A LinearLayout that only inflates the shared progress layout into itself, so that layout can be
 * placed in XML as one view.
 */
package `in`.pelravex.lending.hybrid.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import `in`.pelravex.lending.hybrid.R

class CommonProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.pelravex_common_progress, this)
    }

}
