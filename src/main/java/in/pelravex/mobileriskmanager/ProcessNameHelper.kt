/*
 * Reads the current process name through Application.getProcessName, which exists only from API
 * 28, as RequiresApi marks.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import android.os.Build
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.P)
private object ProcessNameHelper {
    /** Returns the name of the current process. */
    @DoNotInline
    fun processName(): String {
        return Application.getProcessName()
    }
}
