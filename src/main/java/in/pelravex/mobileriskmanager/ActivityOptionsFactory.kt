package `in`.pelravex.mobileriskmanager

/**
 * Creates [LaunchRequests.Request] instances from optional launch options and flags.
 */
object ActivityOptionsFactory {

    /**
     * Builds a [LaunchRequests.Request], applying [activityOptions] when present and then [flags].
     */
    @JvmStatic
    fun makeActivityOptions(activityOptions: LaunchOptions? = null, flags: Int = 0): LaunchRequests.Request {
        // Options are applied before flags, and flags are always set, even when zero.
        return LaunchRequests.Request.Builder().apply {
            if (activityOptions != null) {
                setOptions(activityOptions)
            }
            setFlags(flags)
        }.build()
    }
}
