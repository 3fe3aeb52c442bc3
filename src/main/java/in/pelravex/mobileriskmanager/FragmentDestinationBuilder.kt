package `in`.pelravex.mobileriskmanager

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import kotlin.reflect.KClass

/**
 * DSL for building a [FragmentNavigator] [FragmentNavigator.Destination].
 */
@NavigatorDestination
public class FragmentDestinationBuilder : NavDestinationBuilder<FragmentNavigator.Destination> {
    /**
     * Set by both constructors and read only in build, which stores its Java class name on the
     * destination.
     */
    private var fragmentClass: KClass<out Fragment>

    /**
     * DSL for constructing a new [FragmentNavigator] destination
     *
     * @param[navigator] navigator the FragmentNavigator which this destination will be
     * associated with.
     * @param[id] destination id.
     * @param[fragmentClass] fragment class this destination represents.
     */
    @Deprecated(
        message = "Use routes to build your FragmentNavigatorDestination instead",
        replaceWith = ReplaceWith(
            "FragmentNavigatorDestinationBuilder(navigator, route = id.toString(), " +
                "fragmentClass) "
        )
    )
    /**
     * Id-based form. The suggested replacement builds the same destination with route =
     * id.toString().
     */
    public constructor(
        navigator: FragmentNavigator,
        @IdRes id: Int,
        fragmentClass: KClass<out Fragment>
    ) : super(navigator, id) {
        this.fragmentClass = fragmentClass
    }

    /**
     * DSL for constructing a new [FragmentNavigator] destination
     *
     * @param[navigator] navigator the FragmentNavigator which this destination will be
     * associated with.
     * @param[route] route for the destination
     * @param[fragmentClass] fragment class this destination represents.
     */
    public constructor(
        navigator: FragmentNavigator,
        route: String,
        fragmentClass: KClass<out Fragment>
    ) : super(navigator, route) {
        this.fragmentClass = fragmentClass
    }

    override fun build(): FragmentNavigator.Destination = super.build().apply {
        // Only the class name string is stored, so renaming or shrinking the fragment class
        // changes what is looked up.
        val name = fragmentClass.java.name
        setClassName(name)
    }
}
