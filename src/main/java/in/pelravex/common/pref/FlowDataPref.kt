package `in`.pelravex.common.pref

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.annotation.Keep

import `in`.pelravex.common.utils.CommonUtil

/**
 * Per-source on/off switches stored as booleans under Base64-encoded keys in a private preferences
 * file.
 */
@Keep
class FlowDataPref(context: Context) {

    private val pref: SharedPreferences?

    init {
        // On StackOverflowError pref is null. Reads then return the value after ?: and saves do
        // nothing.
        pref = try {
            context.getSharedPreferences(
                CommonUtil.getBase64Encode("mobile-risk-manager-pref-name-flow-data"),
                Context.MODE_PRIVATE
            )
        } catch (e: StackOverflowError) {
            if (DBG) {
                Log.e(TAG, "Stack Overflow Error")
            }
            null
        }
    }

    // Keys are stored Base64-encoded
    fun isFlowApps(): Boolean {
        // The getBoolean default applies when the key was never saved. The value after ?: applies
        // only when the file could not be opened. Apps, device, incoming SMS, location, logger,
        // permissions and SMS start on, while call logs and contacts start off.
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-apps"), true) ?: true
    }

    fun isFlowCallLogs(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-call-logs"), false) ?: false
    }

    fun isFlowContacts(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-contacts"), false) ?: false
    }

    fun isFlowDevice(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-device"), true) ?: true
    }

    fun isFlowDeviceMatch(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-device-match"), true) ?: false
    }

    fun isFlowIncomingSms(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-incoming-sms"), true) ?: true
    }

    fun isFlowLocation(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-location"), true) ?: true
    }

    fun isFlowLogger(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-logger"), true) ?: true
    }

    fun isFlowNotification(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-notifications"), false) ?: true
    }

    fun isFlowPermissions(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-permissions"), true) ?: true
    }

    fun isFlowSms(): Boolean {
        return pref?.getBoolean(CommonUtil.getBase64Encode("pref-key-flow-sms"), true) ?: true
    }

    fun saveFlowApps(value: Boolean) {
        // Each save commits one key through its own apply(), so setting several flags issues
        // separate edits, with no single atomic update.
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-apps"), value)?.apply()
    }

    fun saveFlowCallLogs(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-call-logs"), value)?.apply()
    }

    fun saveFlowContacts(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-contacts"), value)?.apply()
    }

    fun saveFlowDevice(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-device"), value)?.apply()
    }

    fun saveFlowDeviceMatch(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-device-match"), value)?.apply()
    }

    fun saveFlowIncomingSms(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-incoming-sms"), value)?.apply()
    }

    fun saveFlowLocation(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-location"), value)?.apply()
    }

    fun saveFlowLogger(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-logger"), value)?.apply()
    }

    fun saveFlowNotification(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-notifications"), value)?.apply()
    }

    fun saveFlowPermissions(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-permissions"), value)?.apply()
    }

    fun saveFlowSms(value: Boolean) {
        pref?.edit()?.putBoolean(CommonUtil.getBase64Encode("pref-key-flow-sms"), value)?.apply()
    }

    companion object {
        private val TAG = FlowDataPref::class.java.simpleName
        private val DBG = false
    }

}
