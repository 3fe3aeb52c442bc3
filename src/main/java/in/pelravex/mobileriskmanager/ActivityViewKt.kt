package `in`.pelravex.mobileriskmanager

import android.app.Activity

/**
 * Returns the [NavController] that [NavControllerLookup] finds for [viewId] in this activity.
 *
 * @param viewId ID to search for
 *
 */
fun Activity.findView(@IdRes viewId: Int): NavController =
    NavControllerLookup.findNavController(this, viewId)
