package `in`.pelravex.mobileriskmanager

import androidx.annotation.RequiresApi

/**
 * The network connection type necessary for work.
 */
enum class NetworkType {
    /**
     * A a network connection is not a pre-requisite for Work.
     */
    NOT_REQUIRED,

    /**
     * Any working network connection is required for this Work.
     */
    CONNECTED,

    /**
     * An unmetered network connection is required for this Work.
     */
    UNMETERED,

    /**
     * A non-roaming network connection is required for this Work.
     */
    NOT_ROAMING,

    /**
     * A metered network connection is required for this Work.
     */
    METERED,

    /**
     * A network connection that is unmetered, or temporarily unmetered, is required for this Work.
     */
    @RequiresApi(30)
    TEMPORARILY_UNMETERED,
}
