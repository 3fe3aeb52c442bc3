/*
 * Adds NavGraphBuilder extensions that register a fragment destination keyed by id or by route.
 * Each one creates a FragmentDestinationBuilder from the provider's FragmentNavigator and the
 * reified fragment class F, then passes it to destination(). The WithBuilder variants first run
 * the caller's lambda on that builder. The id-based pair is deprecated in favour of routes.
 */
package `in`.pelravex.mobileriskmanager

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator

@Deprecated(
    message = "Use routes to create your FragmentDestination instead",
    replaceWith = ReplaceWith("fragment<F>(route = id.toString())")
)
public inline fun <reified F : Fragment> NavGraphBuilder.fragmentById(@IdRes id: Int) {
    destination(FragmentDestinationBuilder(provider[FragmentNavigator::class], id, F::class))
}

@Deprecated(
    message = "Use routes to create your FragmentDestination instead",
    replaceWith = ReplaceWith("fragment<F>(route = id.toString()) { builder.invoke() }")
)
public inline fun <reified F : Fragment> NavGraphBuilder.fragmentByIdWithBuilder(
    @IdRes id: Int,
    builder: FragmentDestinationBuilder.() -> Unit
) {
    val dest = FragmentDestinationBuilder(provider[FragmentNavigator::class], id, F::class)
    // Runs before destination(), so the lambda's settings are part of the added destination.
    dest.builder()
    destination(dest)
}

public inline fun <reified F : Fragment> NavGraphBuilder.fragmentByRoute(route: String) {
    destination(FragmentDestinationBuilder(provider[FragmentNavigator::class], route, F::class))
}

public inline fun <reified F : Fragment> NavGraphBuilder.fragmentByRouteWithBuilder(
    route: String,
    builder: FragmentDestinationBuilder.() -> Unit
) {
    val dest = FragmentDestinationBuilder(provider[FragmentNavigator::class], route, F::class)
    dest.builder()
    destination(dest)
}
