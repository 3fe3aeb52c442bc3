/*
 * Receives quick payment options, stores a non-empty list on the view model, and publishes the
 * filtered saved modes to its quickOptions value.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.QuickOptionsModel
import `in`.pelravex.mobileriskmanager.CheckoutViewModel.Companion.filterSavedModes

class QuickOptionsCallback(val viewModel: CheckoutViewModel) :
    Function1<QuickOptionsModel?, Unit> {
    override fun invoke(quickOptionsModel: QuickOptionsModel?) {
        // A null model or an empty list leaves both the stored list and the published value
        // unchanged.
        if (quickOptionsModel?.quickOptionsList?.isNotEmpty() == true) {
            quickOptionsModel?.quickOptionsList?.let {
                viewModel.quickOptionsList = it
            }

            val quickOptionsList = viewModel.filterSavedModes(viewModel.quickOptionsList)
            viewModel.quickOptions.value = quickOptionsList
        }
    }
}
