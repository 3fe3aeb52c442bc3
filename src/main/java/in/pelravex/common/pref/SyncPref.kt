package `in`.pelravex.common.pref

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.Keep
import `in`.pelravex.common.utils.CommonUtil

/**
 * Every key goes through CommonUtil.getBase64Encode before use, so the stored name differs from
 * the literal. Renaming a literal orphans the value saved under the old name. Saves use apply(),
 * so they are asynchronous and a failed write is not reported.
 */
@Keep
class SyncPref(context: Context) {

    /**
     * If opening the file throws StackOverflowError, pref stays null for this instance. Every
     * getter then returns its default, and every save or reset does nothing.
     */
    private val pref: SharedPreferences? = try {
        context.getSharedPreferences(CommonUtil.getBase64Encode("pref-name-sync"), Context.MODE_PRIVATE)
    } catch (exception: StackOverflowError) {
        if (DBG) Log.e(TAG, "Stack Overflow Error")
        null
    }

    fun getLastSmsSync(): Long = pref?.getLong(CommonUtil.getBase64Encode("pref-key-sms-last-synced-time"), 0L) ?: 0L

    fun saveLastSmsSync(lastSyncTime: Long) {
        pref?.edit()?.putLong(CommonUtil.getBase64Encode("pref-key-sms-last-synced-time"), lastSyncTime)?.apply()
    }

    fun getLastCallLogsSync(): Long =
        pref?.getLong(CommonUtil.getBase64Encode("pref-key-call-logs-last-synced-time"), 0L) ?: 0L

    fun saveLastCallLogsSync(lastSyncTime: Long) {
        pref?.edit()?.putLong(CommonUtil.getBase64Encode("pref-key-call-logs-last-synced-time"), lastSyncTime)?.apply()
    }

    fun getLastContactsSync(): Long =
        pref?.getLong(CommonUtil.getBase64Encode("pref-key-contacts-last-synced-time"), 0L) ?: 0L

    fun saveLastContactsSync(lastSyncTime: Long) {
        pref?.edit()
            ?.putLong(CommonUtil.getBase64Encode("pref-key-contacts-last-synced-time"), lastSyncTime)
            ?.apply()
    }

    fun getLastLocationSync(): Long =
        pref?.getLong(CommonUtil.getBase64Encode("pref-key-location-last-synced-time"), 0L) ?: 0L

    fun saveLastLocationSync(lastSyncTime: Long) {
        pref?.edit()
            ?.putLong(CommonUtil.getBase64Encode("pref-key-location-last-synced-time"), lastSyncTime)
            ?.apply()
    }

    /**
     * This defaults to -1, unlike the other sync times, so a missing value stays distinct from a
     * stored 0.
     */
    fun getLastInstalledAppSync(): Long =
        pref?.getLong(CommonUtil.getBase64Encode("pref-key-installed-app-last-synced-time"), -1L) ?: -1L

    fun saveLastInstalledAppSync(lastSyncTime: Long) {
        pref?.edit()
            ?.putLong(CommonUtil.getBase64Encode("pref-key-installed-app-last-synced-time"), lastSyncTime)
            ?.apply()
    }

    /**
     * Batch counts default to 0. Neither reset method touches them, so only removeAll clears them.
     */
    fun getSmsBatchCount(): Int =
            pref?.getInt(CommonUtil.getBase64Encode("pref-key-sms-partition-count"), 0) ?: 0

    fun saveSmsBatchCount(count: Int) {
            pref?.edit()
                    ?.putInt(CommonUtil.getBase64Encode("pref-key-sms-partition-count"), count)
                    ?.apply()
    }

    fun getTrackSmsBatchCount(): Int =
            pref?.getInt(CommonUtil.getBase64Encode("pref-key-track-inbox-sms-partition-count"), 0) ?: 0

    fun saveTrackSmsBatchCount(count: Int) {
            pref?.edit()
                    ?.putInt(CommonUtil.getBase64Encode("pref-key-track-inbox-sms-partition-count"), count)
                    ?.apply()
    }

    fun getCallLogsBatchCount(): Int =
            pref?.getInt(CommonUtil.getBase64Encode("pref-key-call-logs-partition-count"), 0) ?: 0

    fun saveCallLogsBatchCount(count: Int) {
            pref?.edit()
                    ?.putInt(CommonUtil.getBase64Encode("pref-key-call-logs-partition-count"), count)
                    ?.apply()
    }

    fun getContactsBatchCount(): Int =
            pref?.getInt(CommonUtil.getBase64Encode("pref-key-contacts-partition-count"), 0) ?: 0

    fun saveContactsBatchCount(count: Int) {
            pref?.edit()
                    ?.putInt(CommonUtil.getBase64Encode("pref-key-contacts-partition-count"), count)
                    ?.apply()
    }

    fun getSyncId(): Long =
        pref?.getLong(CommonUtil.getBase64Encode("pref-key-sync-id"), 0L) ?: 0L

    fun saveSyncId(id: Long) {
        pref?.edit()?.putLong(CommonUtil.getBase64Encode("pref-key-sync-id"), id)?.apply()
    }

    /**
     * A value of -1 means no frequency is stored, and resetSyncInfo brings it back to -1.
     */
    fun getSyncFrequency(): Long =
        pref?.getLong(CommonUtil.getBase64Encode("pref-key-periodic-sync-frequency"), -1L) ?: -1L

    fun saveSyncFrequency(frequency: Long) {
        pref?.edit()
            ?.putLong(CommonUtil.getBase64Encode("pref-key-periodic-sync-frequency"), frequency)
            ?.apply()
    }

    /**
     * A value of -1 means no mechanism is set. resetSyncInfo leaves this entry in place.
     */
    fun getSyncMechanism(): Int =
        pref?.getInt(CommonUtil.getBase64Encode("pref-key-sync-mechanism"), -1) ?: -1

    fun saveSyncMechanism(mechanism: Int) {
        pref?.edit()
            ?.putInt(CommonUtil.getBase64Encode("pref-key-sync-mechanism"), mechanism)
            ?.apply()
    }

    /**
     * Only the frequency and the sync ID are removed, each in its own edit. Afterwards
     * getSyncFrequency returns -1 and getSyncId returns 0.
     */
    fun resetSyncInfo() {
        pref?.apply {
            edit().remove(CommonUtil.getBase64Encode("pref-key-periodic-sync-frequency")).apply()
            edit().remove(CommonUtil.getBase64Encode("pref-key-sync-id")).apply()
        }
    }

    /**
     * After this, the SMS, call log, contacts and location times read 0, while the installed app
     * time reads -1.
     */
    fun resetLastSyncTime() {
        pref?.apply {
            edit().remove(CommonUtil.getBase64Encode("pref-key-sms-last-synced-time")).apply()
            edit().remove(CommonUtil.getBase64Encode("pref-key-call-logs-last-synced-time")).apply()
            edit().remove(CommonUtil.getBase64Encode("pref-key-contacts-last-synced-time")).apply()
            edit().remove(CommonUtil.getBase64Encode("pref-key-installed-app-last-synced-time")).apply()
            edit().remove(CommonUtil.getBase64Encode("pref-key-location-last-synced-time")).apply()
        }
    }

    /**
     * Any mechanism other than 8, including an unset -1, reads the background flag. Either flag
     * reads false if it was never saved.
     */
    fun isRealTime(): Boolean {
        // mechanism 8 is the foreground sync
        val key = if (getSyncMechanism() == 8) {
            "pref-key-foreground-is-real-time"
        } else {
            "pref-key-background-is-real-time"
        }
        return pref?.getBoolean(CommonUtil.getBase64Encode(key), false) ?: false
    }

    fun saveForegroundRealTime(realTime: Boolean) {
        pref?.edit()
            ?.putBoolean(CommonUtil.getBase64Encode("pref-key-foreground-is-real-time"), realTime)
            ?.apply()
    }

    fun saveBackgroundRealTime(realTime: Boolean) {
        pref?.edit()
            ?.putBoolean(CommonUtil.getBase64Encode("pref-key-background-is-real-time"), realTime)
            ?.apply()
    }

    /**
     * This clears every entry in the file, including keys with no getter or reset method in this
     * class.
     */
    fun removeAll() {
        pref?.edit()?.clear()?.apply()
    }

    companion object {
        private val TAG = SyncPref::class.java.simpleName
        private const val DBG = false
    }

}
