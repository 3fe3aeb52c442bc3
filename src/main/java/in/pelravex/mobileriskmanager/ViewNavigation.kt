package `in`.pelravex.mobileriskmanager

import android.view.View

/**
 * Adds no state; the lookup is left to NavControllerLookup.
 */
public fun View.findNavController(): NavController = NavControllerLookup.find(this)
