/*
 * Footer view that inflates the powered-by layout into itself. When LendingCorePref holds a
 * non-zero footerIcon resource id, it makes the client-logo group visible and shows that image. A
 * null or zero id leaves the group with whatever visibility the layout gives it, since 0 is never
 * a valid resource id.
 */
package `in`.pelravex.lending.hybrid.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import `in`.pelravex.lending.hybrid.R
import `in`.pelravex.lending.hybrid.prefs.LendingCorePref

class CommonFooter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.pelravex_powered_by_footer, this)
        val ivClientLogo: ImageView = findViewById(R.id.ivClientLogo)
        val brandingClietLogoGroup: Group = findViewById(R.id.brandingClietLogoGroup)

        LendingCorePref(context).footerIcon?.let {
            if (it != 0) {
                setVisibilities(View.VISIBLE, brandingClietLogoGroup)
                ivClientLogo.setImageResource(it)
            }
        }
    }

}
