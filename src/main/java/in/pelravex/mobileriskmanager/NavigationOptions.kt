/*
 * Carries the settings for one navigation step: launch flags, which back-stack destination to pop
 * up to, and four animation resources. The pop-up target is given either as an id or as a route;
 * the route constructor derives an id from the route and also keeps the route text.
 * NavigationOptionsBuilder gathers settings through chained setters, where the last pop-up call
 * wins, and build() picks the constructor by whether a route is set. equals and hashCode cover the
 * same ten fields, so equal options always produce equal hashes.
 */
package `in`.pelravex.mobileriskmanager

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes
import androidx.annotation.IdRes

/** Options applied when navigating to a destination. */
class NavigationOptions(
    val isSingleTop: Boolean,
    val isRestoreState: Boolean,
    @IdRes val popUpToId: Int,
    val isPopUpToInclusive: Boolean,
    val isPopUpToSaveState: Boolean,
    @AnimRes @AnimatorRes val enterAnim: Int,
    @AnimRes @AnimatorRes val exitAnim: Int,
    @AnimRes @AnimatorRes val popEnterAnim: Int,
    @AnimRes @AnimatorRes val popExitAnim: Int) {

    /**
     * The route to pop up to before navigating, or null when the options
     * were built from a destination id.
     */
    var popUpToRoute: String? = null
        /**
         * Only the secondary constructor writes this, so the value is fixed once the object
         * exists.
         */
        private set

    /** Builds options that pop up to the given route; the id is derived from the route's hash. */
    constructor(
        isSingleTop: Boolean,
        isRestoreState: Boolean,
        popUpToRoute: String?,
        isPopUpToInclusive: Boolean,
        isPopUpToSaveState: Boolean,
        @AnimRes @AnimatorRes enterAnim: Int,
        @AnimRes @AnimatorRes exitAnim: Int,
        @AnimRes @AnimatorRes popEnterAnim: Int,
        @AnimRes @AnimatorRes popExitAnim: Int
    ):this(
        isSingleTop,
        isRestoreState,
        az4.j.a(popUpToRoute).hashCode(),
        isPopUpToInclusive,
        isPopUpToSaveState,
        enterAnim,
        exitAnim,
        popEnterAnim,
        popExitAnim) {
        // Must follow the delegation call, because the primary constructor takes no route and
        // leaves this field null.
        this.popUpToRoute = popUpToRoute
    }

    @Deprecated("Use popUpToId instead.", ReplaceWith("popUpToId"))
    fun getPopUpToIdLegacy(): Int = popUpToId

    override fun equals(other:Any?):Boolean {
        if (this === other) return true
        if ((other == null) || (javaClass != other.javaClass)) return false
        other as NavigationOptions
        // Route is compared as well as id, so options built from id 5 and from a route whose
        // derived id is also 5 are not equal, since only one has a route.
        return isSingleTop == other.isSingleTop &&
            isRestoreState == other.isRestoreState &&
            popUpToId == other.popUpToId &&
            popUpToRoute == other.popUpToRoute &&
            isPopUpToInclusive == other.isPopUpToInclusive &&
            isPopUpToSaveState == other.isPopUpToSaveState &&
            enterAnim == other.enterAnim &&
            exitAnim == other.exitAnim &&
            popEnterAnim == other.popEnterAnim &&
            popExitAnim == other.popExitAnim
    }

    override fun hashCode():Int {
        // A 31-multiplier fold over the same fields equals uses, with booleans as 1 or 0; e.g.
        // singleTop true, restoreState false, popUpToId 5 gives 1, then 31*1+0=31, then
        // 31*31+5=966 before the remaining fields are folded in.
        var result = if (isSingleTop) 1 else 0
        result = 31 * result + if (isRestoreState) 1 else 0
        result = 31 * result + popUpToId
        // A null route contributes 0.
        result = 31 * result + (popUpToRoute?.hashCode() ?: 0)
        result = 31 * result + if (isPopUpToInclusive) 1 else 0
        result = 31 * result + if (isPopUpToSaveState) 1 else 0
        result = 31 * result + enterAnim
        result = 31 * result + exitAnim
        result = 31 * result + popEnterAnim
        result = 31 * result + popExitAnim
        return result
    }

    /** Builder for [NavigationOptions]; animations default to -1. */
    class NavigationOptionsBuilder {
        /**
         * Defaults: both flags false, no pop-up target (id -1, route null), not inclusive, no
         * state saving.
         */
        private var singleTop = false
        private var restoreState = false
        @IdRes
        private var popUpToId = -1
        private var popUpToRoute: String? = null
        private var popUpToInclusive = false
        private var popUpToSaveState = false
        /**
         * -1 marks an animation that was never set; build passes it through unchanged.
         */
        @AnimRes @AnimatorRes
        private var enterAnim = -1
        @AnimRes @AnimatorRes
        private var exitAnim = -1
        @AnimRes @AnimatorRes
        private var popEnterAnim = -1
        @AnimRes @AnimatorRes
        private var popExitAnim = -1

        fun build():NavigationOptions {
            // A non-null route selects the route constructor, which derives its own id; popUpToId
            // is already -1 here because setting a route resets it.
            return if (popUpToRoute != null) {
                NavigationOptions(
                    singleTop,
                    restoreState,
                    popUpToRoute!!,
                    popUpToInclusive,
                    popUpToSaveState,
                    enterAnim, exitAnim, popEnterAnim, popExitAnim)
            } else {
                // Without a route the stored id is used as is, which stays -1 when no target was
                // set or when a null route was passed to a route setter.
                NavigationOptions(
                    singleTop,
                    restoreState,
                    popUpToId,
                    popUpToInclusive,
                    popUpToSaveState,
                    enterAnim,
                    exitAnim,
                    popEnterAnim,
                    popExitAnim)
            }
        }

        fun setEnterAnim(@AnimRes @AnimatorRes enterAnim:Int):NavigationOptionsBuilder {
            // Each setter overwrites only its own field and returns this so calls can chain.
            this.enterAnim = enterAnim
            return this
        }

        fun setExitAnim(@AnimRes @AnimatorRes exitAnim:Int):NavigationOptionsBuilder {
            this.exitAnim = exitAnim
            return this
        }

        fun setSingleTop(singleTop:Boolean): NavigationOptionsBuilder {
            this.singleTop = singleTop
            return this
        }

        fun setPopEnterAnim(@AnimRes @AnimatorRes popEnterAnim:Int):NavigationOptionsBuilder {
            this.popEnterAnim = popEnterAnim
            return this
        }

        fun setPopExitAnim(@AnimRes @AnimatorRes popExitAnim:Int):NavigationOptionsBuilder {
            this.popExitAnim = popExitAnim
            return this
        }

        /**
         * Pops up to the given destination id before navigating and clears any route set before.
         */
        @JvmOverloads
        fun setPopUpToIdWithSaveState(
            @IdRes destinationId:Int,
            inclusive:Boolean,
            saveState:Boolean):NavigationOptionsBuilder {
            // Setting an id drops any earlier route, so build() takes the id path; e.g.
            // popUpToRoute("home", true) then popUpToId(5, false) leaves id 5, no route, not
            // inclusive.
            popUpToId = destinationId
            popUpToRoute = null
            popUpToInclusive = inclusive
            popUpToSaveState = saveState
            return this
        }

        /**
         * Pops up to the given route before navigating and resets the destination id to -1.
         */
        @JvmOverloads
        fun setPopUpToRouteWithSaveState(
            route:String?,
            inclusive:Boolean,
            saveState:Boolean
        ):NavigationOptionsBuilder {
            // A null route here leaves no target at all: route null and id -1.
            popUpToRoute = route
            popUpToId = -1
            popUpToInclusive = inclusive
            popUpToSaveState = saveState
            return this
        }

        fun setRestoreState(restoreState:Boolean):NavigationOptionsBuilder {
            this.restoreState = restoreState
            return this
        }

        /** Same as [setPopUpToIdWithSaveState] without saving state. */
        fun popUpToId(
            @IdRes destinationId:Int,
            inclusive:Boolean):NavigationOptionsBuilder {
            // Passes saveState false, overwriting any save-state choice made by an earlier call.
            return setPopUpToIdWithSaveState(destinationId, inclusive, false)
        }

        /** Same as [setPopUpToRouteWithSaveState] without saving state. */
        fun popUpToRoute(
            route:String?,
            inclusive:Boolean):NavigationOptionsBuilder {
            // Also overwrites the save-state flag with false.
            return setPopUpToRouteWithSaveState(route, inclusive, false)
        }

    }

}
