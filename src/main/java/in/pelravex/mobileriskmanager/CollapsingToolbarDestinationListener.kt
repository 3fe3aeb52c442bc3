/*
 * Keeps a collapsing toolbar layout's title and its toolbar's navigation icon in step with
 * navigation destination changes, and holds both views only weakly. On each change it first checks
 * that both views still exist. If either is gone, the listener removes itself from the controller.
 * Otherwise the base class handles the change and calls back into setTitle and setNavigationIcon
 * here.
 */
package `in`.pelravex.mobileriskmanager

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.RestrictTo
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration
import androidx.transition.TransitionManager
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CollapsingToolbarDestinationListener(
    collapsingToolbarLayout: CollapsingToolbarLayout,
    toolbar: Toolbar,
    configuration: AppBarConfiguration
) : AppBarDestinationListener(collapsingToolbarLayout.context, configuration) {

    /**
     * Weak references let the views be garbage collected while this listener is still registered
     * on the controller.
     */
    private val collapsingToolbarRef = WeakReference(collapsingToolbarLayout)
    private val toolbarRef = WeakReference(toolbar)

    override fun onDestinationChanged(
        navController: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val collapsingToolbarLayout = collapsingToolbarRef.get()
        val toolbar = toolbarRef.get()
        if (collapsingToolbarLayout == null || toolbar == null) {
            navController.removeOnDestinationChangedListener(this)
        } else {
            super.onDestinationChanged(navController, destination, arguments)
        }
    }

    override fun setNavigationIcon(icon: Drawable?, @StringRes contentDescription: Int) {
        toolbarRef.get()?.apply {
            // Animates only when an existing icon is being cleared; setting or replacing an icon
            // takes effect without a transition.
            val animate = icon == null && navigationIcon != null
            navigationIcon = icon
            setNavigationContentDescription(contentDescription)
            if (animate) {
                TransitionManager.beginDelayedTransition(this)
            }
        }
    }

    override fun setTitle(title: CharSequence?) {
        // The title goes on the collapsing layout, not the toolbar.
        collapsingToolbarRef.get()?.title = title
    }
}
