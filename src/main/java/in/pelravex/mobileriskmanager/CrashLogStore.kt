/*
 * Keeps crash logs as a single JSON array string in private shared preferences, reached through a
 * lazily created shared instance. saveLogs replaces the whole stored array, and readLogs takes it
 * back and then empties the stored string, so each read returns only what was saved since the
 * previous read.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray

class CrashLogStore(
    context: Context
) {
    companion object {
        @JvmField
        @Volatile
        var instance: CrashLogStore? = null

        fun getInstance(context: Context): CrashLogStore? {
            try {
                // The second null check inside the lock stops two racing threads from both
                // constructing an instance; if construction throws, the caller gets null.
                return instance ?: synchronized(this) {
                    instance ?: CrashLogStore(context).also { instance = it }
                }
            } catch (e: Exception) {
                return null
            }
        }
    }

    @JvmField
    var prefs: SharedPreferences? =
        context.getSharedPreferences("PAYU_CRASHLYTICS_APP_PREF", Context.MODE_PRIVATE)
    @JvmField
    var editor: SharedPreferences.Editor? = prefs?.edit()

    fun saveLogString(logs: String): Boolean? {
        editor?.putString("KEY_PAYU_LOGS", logs)
        return editor?.commit()
    }

    fun readLogs(): JSONArray? {
        synchronized(this) {
            var array = JSONArray()
            val logs = try {
                prefs?.getString("KEY_PAYU_LOGS", "") ?: ""
            } catch (e: Exception) {
                prefs?.edit()?.clear()?.apply()
                ""
            }
            // Text that does not parse returns null before the clear below, so it stays stored.
            if (logs.isNotEmpty()) {
                try {
                    array = JSONArray(logs)
                } catch (e: Exception) {
                    return null
                }
            }
            saveLogString("")
            return array
        }
    }

    fun saveLogs(newArray: JSONArray) {
        synchronized(this) {
            saveLogString(newArray.toString())
        }
    }
}
