package `in`.pelravex.mobileriskmanager

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.Navigation

/**
 * Adds no state; the lookup is left to Navigation.
 */
public fun View.findNavController(): NavController = Navigation.findNavController(this)
