// Stand-ins for androidx.navigation types the utility copies name (controller, lookup, destination builders, activity extras); they hand on to navigation 2.3.5.
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import kotlin.reflect.KClass

typealias LaunchOptions = ActivityOptionsCompat

/** A navigation controller; the setters a host calls are open, `x` enables back-press handling. */
open class NavController(val controller: androidx.navigation.NavController) {
    constructor(context: Context) : this(NavHostController(context))

    private val host get() = controller as NavHostController

    open fun setLifecycleOwner(owner: LifecycleOwner) = host.setLifecycleOwner(owner)
    open fun setOnBackPressedDispatcher(dispatcher: OnBackPressedDispatcher) =
        host.setOnBackPressedDispatcher(dispatcher)
    open fun setViewModelStore(viewModelStore: ViewModelStore) = host.setViewModelStore(viewModelStore)
    open fun x(enabled: Boolean) = host.enableOnBackPressed(enabled)

    fun removeOnDestinationChangedListener(listener: androidx.navigation.NavController.OnDestinationChangedListener) =
        controller.removeOnDestinationChangedListener(listener)
}

/** FragmentNavigator whose destinations are [FragmentNavigator.Destination]. */
@Navigator.Name("fragment")
open class FragmentNavigator(context: Context, manager: FragmentManager, containerId: Int) :
    androidx.navigation.fragment.FragmentNavigator(context, manager, containerId) {
    override fun createDestination(): Destination = Destination(this)

    open class Destination(navigator: FragmentNavigator) :
        androidx.navigation.fragment.FragmentNavigator.Destination(navigator) {
        fun setFragmentClass(className: String) = setClassName(className)
    }
}

/** Finds the controller of a view or of a view in an activity. */
object NavControllerLookup {
    fun find(view: View): NavController = NavController(Navigation.findNavController(view))
    fun findNavController(activity: Activity, viewId: Int): NavController =
        NavController(Navigation.findNavController(activity, viewId))
}

/** Builds a destination of [navigator] (whose destinations are D) with an id, or with the id a route gives. */
open class NavDestinationBuilder<out D : NavDestination>(
    protected val navigator: Navigator<out NavDestination>,
    @IdRes val id: Int
) {
    constructor(navigator: Navigator<out NavDestination>, route: String) : this(navigator, route.hashCode())

    @Suppress("UNCHECKED_CAST")
    open fun build(): D = (navigator.createDestination() as D).also { it.id = id }
}

/** Builds a graph from destination builders. */
class NavGraphBuilder(
    val provider: NavigatorProvider,
    @IdRes id: Int,
    @IdRes private val startDestination: Int
) : NavDestinationBuilder<NavGraph>(provider.getNavigator(NavGraphNavigator::class.java), id) {
    private val destinations = mutableListOf<NavDestination>()

    fun <D : NavDestination> destination(navDestination: NavDestinationBuilder<D>) {
        destinations += navDestination.build()
    }

    override fun build(): NavGraph = super.build().also {
        it.addDestinations(destinations)
        it.startDestination = startDestination
    }
}

operator fun <T : Navigator<out NavDestination>> NavigatorProvider.get(clazz: KClass<T>): T =
    getNavigator(clazz.java)

/** ActivityNavigator.Extras and its builder. */
object LaunchRequests {
    class Request(val extras: ActivityNavigator.Extras) {
        class Builder {
            private val builder = ActivityNavigator.Extras.Builder()
            fun setOptions(options: LaunchOptions) = apply { builder.setActivityOptions(options) }
            fun setFlags(flags: Int) = apply { builder.addFlags(flags) }
            fun build() = Request(builder.build())
        }
    }
}
