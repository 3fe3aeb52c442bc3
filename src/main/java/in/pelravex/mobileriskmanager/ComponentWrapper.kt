/*
 * Extends NavController to seal four host-wiring setters: each override is final and passes its
 * argument straight to the superclass, so subclasses cannot change how the lifecycle owner, back
 * dispatcher, view model store or back-press enabling get set.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore

internal open class ComponentWrapper(context: Context) : NavController(context) {

    final override fun setLifecycleOwner(owner: LifecycleOwner) {
        super.setLifecycleOwner(owner)
    }

    final override fun setOnBackPressedDispatcher(dispatcher: OnBackPressedDispatcher) {
        super.setOnBackPressedDispatcher(dispatcher)
    }

    final override fun setViewModelStore(viewModelStore: ViewModelStore) {
        super.setViewModelStore(viewModelStore)
    }

    final override fun enableOnBackPressed(enabled: Boolean) {
        super.enableOnBackPressed(enabled)
    }
}
