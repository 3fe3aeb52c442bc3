package `in`.pelravex.mobileriskmanager

object BroadcastTrackerTag {

    /**
     * Formatted once when the object initializes, so every getTag call returns the same string.
     */
    private val TAG = TagFormatter.format("BrdcstRcvrCnstrntTrckr")

    @JvmStatic
    fun getTag(): String {
        return TAG
    }
}
