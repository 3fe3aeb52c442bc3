package `in`.pelravex.mobileriskmanager

import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.ActivityNavigator

/**
 * Creates [ActivityNavigator.Extras] instances from optional launch options and flags.
 */
object ActivityOptionsFactory {

    /**
     * Builds an [ActivityNavigator.Extras], applying [activityOptions] when present and then [flags].
     */
    @JvmStatic
    fun makeActivityOptions(activityOptions: ActivityOptionsCompat? = null, flags: Int = 0): ActivityNavigator.Extras {
        // Options are applied before flags, and flags are always set, even when zero.
        return ActivityNavigator.Extras.Builder().apply {
            if (activityOptions != null) {
                setActivityOptions(activityOptions)
            }
            addFlags(flags)
        }.build()
    }
}
