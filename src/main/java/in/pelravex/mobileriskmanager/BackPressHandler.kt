/*
 * Forwards a back press to the SDK's API layer for the fragment held in the model; nothing happens
 * when that fragment or the API layer is null.
 */
package `in`.pelravex.mobileriskmanager

import androidx.fragment.app.Fragment
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.HandleBackPress
import com.payu.ui.model.models.FragmentModel

class BackPressHandler(@JvmField val fragmentModel: FragmentModel) : HandleBackPress {
    override fun onBackPressed() {
        fragmentModel.fragment?.let { fragment: Fragment ->
            SdkUiInitializer.getApiLayer()?.onBackPressed(fragment)
        }
    }
}
