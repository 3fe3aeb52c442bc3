package `in`.pelravex.mobileriskmanager

/**
 * [TrackerTransformer] that returns the [tracker] provided as is. It doesn't apply any
 * transformation.
 */
internal object IdentityTransformer : TrackerTransformer {
    /**
     * Returns the same instance, not a copy, so later changes to it are shared.
     */
    override fun transform(tracker: Tracker): Tracker {
        return tracker
    }
}
