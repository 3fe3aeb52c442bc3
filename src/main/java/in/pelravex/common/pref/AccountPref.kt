package `in`.pelravex.common.pref

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.annotation.Keep

import `in`.pelravex.common.utils.CommonUtil

/**
 * Reads and writes account credentials in a private preferences file whose name is Base64-encoded.
 */
@Keep
class AccountPref(context: Context) {

    private val pref: SharedPreferences?

    init {
        // If opening the file throws StackOverflowError, pref stays null. Every getter then
        // returns null and every save is silently dropped.
        pref = try {
            context.getSharedPreferences(
                CommonUtil.getBase64Encode("pref-name-account-details"),
                Context.MODE_PRIVATE
            )
        } catch (e: StackOverflowError) {
            if (DBG) {
                Log.e(TAG, "Stack Overflow Error")
            }
            null
        }
    }

    // Keys and values are stored Base64-encoded
    val accessToken: String?
        get() {
            // A missing key yields null and skips decoding, so callers must treat null as "never
            // saved".
            return pref?.getString(CommonUtil.getBase64Encode("pref-key-access-token"), null)
                ?.let { CommonUtil.getBase64Decode(it) }
        }

    val apiKey: String?
        get() {
            return pref?.getString(CommonUtil.getBase64Encode("pref-key-message-account-api-key"), null)
                ?.let { CommonUtil.getBase64Decode(it) }
        }

    val userHash: String?
        get() {
            return pref?.getString(CommonUtil.getBase64Encode("pref-key-user-hash"), null)
                ?.let { CommonUtil.getBase64Decode(it) }
        }

    val username: String?
        get() {
            return pref?.getString(CommonUtil.getBase64Encode("pref-key-username"), null)
                ?.let { CommonUtil.getBase64Decode(it) }
        }


    fun saveAccessToken(value: String) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter right after sees the new value.
        pref?.edit()?.putString(CommonUtil.getBase64Encode("pref-key-access-token"), CommonUtil.getBase64Encode(value))?.apply()
    }

    fun saveApiKey(value: String) {
        pref?.edit()?.putString(CommonUtil.getBase64Encode("pref-key-message-account-api-key"), CommonUtil.getBase64Encode(value))?.apply()
    }

    fun saveUserHash(value: String) {
        pref?.edit()?.putString(CommonUtil.getBase64Encode("pref-key-user-hash"), CommonUtil.getBase64Encode(value))?.apply()
    }

    fun saveUsername(value: String) {
        pref?.edit()?.putString(CommonUtil.getBase64Encode("pref-key-username"), CommonUtil.getBase64Encode(value))?.apply()
    }

    companion object {
        private val TAG = AccountPref::class.java.simpleName
        private val DBG = false
    }

}
