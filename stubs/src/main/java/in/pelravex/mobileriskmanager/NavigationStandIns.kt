// Stand-ins for androidx.navigation types the utility copies name in their newer form (controller with open setters, destination builders with routes); they hand on to navigation 2.3.5.
package `in`.pelravex.mobileriskmanager

import android.content.Context
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import kotlin.reflect.KClass

/** A navigation controller; the setters a host calls are open. */
open class NavController(val controller: androidx.navigation.NavController) {
    constructor(context: Context) : this(NavHostController(context))

    private val host get() = controller as NavHostController

    open fun setLifecycleOwner(owner: LifecycleOwner) = host.setLifecycleOwner(owner)
    open fun setOnBackPressedDispatcher(dispatcher: OnBackPressedDispatcher) =
        host.setOnBackPressedDispatcher(dispatcher)
    open fun setViewModelStore(viewModelStore: ViewModelStore) = host.setViewModelStore(viewModelStore)
    open fun enableOnBackPressed(enabled: Boolean) = host.enableOnBackPressed(enabled)

    fun removeOnDestinationChangedListener(listener: androidx.navigation.NavController.OnDestinationChangedListener) =
        controller.removeOnDestinationChangedListener(listener)
}

/** Builds a destination of [navigator] (whose destinations are D) with an id, or with the id a route gives. */
open class NavDestinationBuilder<out D : NavDestination>(
    protected val navigator: Navigator<out NavDestination>,
    @IdRes val id: Int
) {
    /**
     * Takes the id straight from the route's hash and keeps no route; androidx navigation stores
     * the route and derives the id from its internal URI form.
     */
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

    /**
     * No start-destination check here; androidx throws when none is set.
     */
    override fun build(): NavGraph = super.build().also {
        it.addDestinations(destinations)
        it.startDestination = startDestination
    }
}

operator fun <T : Navigator<out NavDestination>> NavigatorProvider.get(clazz: KClass<T>): T =
    getNavigator(clazz.java)
