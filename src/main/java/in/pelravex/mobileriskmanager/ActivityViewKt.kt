package `in`.pelravex.mobileriskmanager

import android.app.Activity
import androidx.navigation.NavController
import androidx.navigation.Navigation

/**
 * Returns the [NavController] that [Navigation] finds for [viewId] in this activity.
 *
 * @param viewId ID to search for
 *
 */
fun Activity.findView(@IdRes viewId: Int): NavController =
    Navigation.findNavController(this, viewId)
