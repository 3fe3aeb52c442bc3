package `in`.pelravex.mobileriskmanager

/**
 * Implemented by types that can report which channel they came from.
 */
internal interface SourceProvider {
    /**
     * Returns the [ChannelSource] of this provider.
     */
    fun getSource(): ChannelSource
}
