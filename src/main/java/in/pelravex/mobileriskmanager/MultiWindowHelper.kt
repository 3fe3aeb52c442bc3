package `in`.pelravex.mobileriskmanager

import android.app.Activity

@ApiLevel(24)
object MultiWindowHelper {

    /**
     * Activity.isInMultiWindowMode exists only from API level 24, matching the annotation.
     */
    fun isInMultiWindow(activity: Activity): Boolean {
        return activity.isInMultiWindowMode
    }

}
