/*
 * Stores one integer in private shared preferences; before any setStatus, getStatus returns 0.
 * apply() updates memory at once and writes to disk in the background.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context

/**
 * Keeps the device-match sync status (2 = upload started).
 */
class DeviceMatchStatusStore(context: Context) {

    private val pref = context.getSharedPreferences("risk-pref-name-device-match", Context.MODE_PRIVATE)

    fun setStatus(status: Int) {
        pref.edit().putInt("risk-pref-key-device-match-status", status).apply()
    }

    fun getStatus(): Int = pref.getInt("risk-pref-key-device-match-status", 0)
}
