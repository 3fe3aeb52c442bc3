/*
 * Shows or hides the verification error banner from the view model's expiryLabelData. bindViews
 * must run first to find the views; before that, the null-safe calls make showError do nothing.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

internal class VerifyErrorController constructor(
    private val viewModel: EmiViewModel
) {
    private var errorText: TextView? = null
    private var errorLayout: ConstraintLayout? = null
    private fun showError(s: String?) {
        // A null or empty message hides the layout; any other text shows it and sets the label.
        if (s.isNullOrEmpty()) {
            errorLayout?.visibility = View.GONE
        } else {
            errorLayout?.visibility = View.VISIBLE
            this.errorText?.text = s
        }

    }

    fun observeError(activity: Context) {
        viewModel.expiryLabelData.observe(activity as LifecycleOwner, Observer {
            showError(it)
        })
    }

    fun bindViews(view: View) {
        errorText = view.findViewById(R.id.tvVerifyError)
        errorLayout = view.findViewById(R.id.layoutVerifyError)
    }

}
