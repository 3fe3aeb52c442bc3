/*
 * Gives one NavDirections factory for the action_permissionFragment_to_sessionFragment action,
 * reachable only through the companion.
 */
package `in`.pelravex.lending.hybrid.ui.screens.permissions.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import `in`.pelravex.lending.hybrid.R

class PelraVexPermissionFragmentDirections private constructor() {
  companion object {
    fun actionPermissionFragmentToSessionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_permissionFragment_to_sessionFragment)
  }
}
