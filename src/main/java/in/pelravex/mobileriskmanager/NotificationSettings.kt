/*
 * Holds a notification visibility flag that defaults to true; legacyHook ignores both of its
 * arguments and returns Unit.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context

class NotificationSettings @JvmOverloads constructor(
    context: Context,
    var showNotification: Boolean = true,
    retentionPeriod: RetentionManager.Period = RetentionManager.Period.ONE_WEEK,
) {
    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "This fun will be removed in 4.x release as part of Throwable functionality removal."
    )
    fun legacyHook(arg1: Any?, arg2: Any?) = Unit

}
