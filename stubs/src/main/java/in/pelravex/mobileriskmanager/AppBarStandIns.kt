// Stand-in for navigation-ui's app-bar listener base, package-private in 2.3.5 (title from the destination label, up icon off the top-level destinations); hands on to navigation-ui 2.3.5.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration

abstract class AppBarDestinationListener(
    private val context: Context,
    private val configuration: AppBarConfiguration
) : androidx.navigation.NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: androidx.navigation.NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) = onDestinationChanged(NavController(controller), destination, arguments)

    /**
     * The label is set as written, with no {argument} filled in and no skip for floating windows;
     * navigation-ui does both.
     */
    open fun onDestinationChanged(navController: NavController, destination: NavDestination, arguments: Bundle?) {
        destination.label?.let { setTitle(it) }
        if (destination.id in configuration.topLevelDestinations) {
            setNavigationIcon(null, 0)
        } else {
            setNavigationIcon(
                DrawerArrowDrawable(context).apply { progress = 1f },
                androidx.navigation.ui.R.string.nav_app_bar_navigate_up_description
            )
        }
    }

    protected abstract fun setTitle(title: CharSequence?)

    protected abstract fun setNavigationIcon(icon: Drawable?, contentDescription: Int)
}
