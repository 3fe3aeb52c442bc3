/*
 * Reports whether an activity is in multi-window mode; requires API level 24 or later.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import androidx.annotation.RequiresApi

@RequiresApi(24)
object MultiWindowHelper {

    fun isInMultiWindow(activity: Activity): Boolean {
        return activity.isInMultiWindowMode
    }

}
