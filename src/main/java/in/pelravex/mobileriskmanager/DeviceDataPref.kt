/*
 * Keeps a snapshot of device facts, such as hardware, network, SIM and boot details, in one
 * private SharedPreferences file, one key per fact. Every setter encodes both key and value as
 * text and saves with apply(); every getter looks up the same encoded key, decodes the text and,
 * for numeric fields, parses it back. Numbers are stored as strings, so a missing or unparsable
 * entry falls back to a per-field default instead of throwing. If opening the file failed in the
 * constructor, the object stays usable but inert: setters do nothing and getters return their
 * defaults.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.SharedPreferences
import `in`.pelravex.common.utils.CommonUtil.getBase64Decode
import `in`.pelravex.common.utils.CommonUtil.getBase64Encode
import `in`.pelravex.logger.Logger

/** Stores device data in preferences; keys and values are Base64-encoded. */
internal class DeviceDataPref(context: Context) {

    companion object {
        private val TAG = DeviceDataPref::class.java.simpleName
    }

    /**
     * Used only to report the failure caught while opening the preferences in init.
     */
    private val logger = Logger.getLogger(TAG)
    /**
     * Null when opening the file threw StackOverflowError; every member reaches it through safe
     * calls, so that case turns setters into no-ops and getters into their fallbacks.
     */
    private val preferences: SharedPreferences?

    init {

        preferences = try {
            // The file name goes through the same encoder as the keys, so the data is found again
            // only by encoding this exact literal; MODE_PRIVATE restricts the file to this app.
            context.getSharedPreferences(getBase64Encode("pref-name-device-data"), Context.MODE_PRIVATE)
        } catch (e: StackOverflowError) {
            // Logged and swallowed; only this error type is handled, and any other throwable from
            // getSharedPreferences or the encoder propagates out of the constructor.
            logger.rareError("Stack Overflow Error")
            null
        }
    }

    fun setBrand(brand: String) {
        // Each setter opens a fresh editor and calls apply(), which updates the in-memory copy at
        // once and writes to disk in the background, so a later getter in the same process already
        // sees the new value.
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-brand"), getBase64Encode(brand))?.apply()
    }

    fun setMobileModel(mobileModel: String) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-mobile-model"), getBase64Encode(mobileModel))?.apply()
    }

    fun setAndroidId(androidId: String) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-android-id"), getBase64Encode(androidId))?.apply()
    }

    fun setDisplayLanguage(displayLanguage: String) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-display-language"), getBase64Encode(displayLanguage))?.apply()
    }

    fun setNetworkType(networkType: String) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-network-type"), getBase64Encode(networkType))?.apply()
    }

    fun setWifiSsid(wifiSsid: String) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-wifi-ssid"), getBase64Encode(wifiSsid))?.apply()
    }

    fun setSimSlot1(simSlot1: Int) {
        // Ints are stored as their decimal text, e.g. slot value 1 becomes "1" before encoding,
        // and getSimSlot1 decodes and parses it back to 1.
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-sim-slot-1"), getBase64Encode(simSlot1.toString()))
            ?.apply()
    }

    fun setSimSlot2(simSlot2: Int) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-sim-slot-2"), getBase64Encode(simSlot2.toString()))
            ?.apply()
    }

    fun setRooted(rooted: Double) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-rooted"), getBase64Encode(rooted.toString()))?.apply()
    }

    fun setBootCount(bootCount: Int) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-boot-count"), getBase64Encode(bootCount.toString()))?.apply()
    }

    fun setFingerprint(fingerprint: String) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-fingerprint"), getBase64Encode(fingerprint))?.apply()
    }

    fun setAppScopeId(appScopeId: Int) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-app-scope-id"), getBase64Encode(appScopeId.toString()))?.apply()
    }

    fun getBrand(): String? {
        // A missing key makes getString return the null default, which is passed straight through;
        // otherwise the stored text is decoded.
        val brand = preferences?.getString(getBase64Encode("pref-key-device-data-brand"), null)
        return if (brand == null) {
            null
        } else {
            getBase64Decode(brand)
        }
    }

    fun getMobileModel(): String? {
        val mobileModel = preferences?.getString(getBase64Encode("pref-key-device-data-mobile-model"), null)
        return if (mobileModel == null) {
            null
        } else {
            getBase64Decode(mobileModel)
        }
    }

    fun getOsVersion(): Int {
        val osVersion = preferences?.getString(getBase64Encode("pref-key-device-data-os-version"), null)
        // Both an absent key and decoded text that is not an Int yield 0, so a stored 0 cannot be
        // told apart from an unset version.
        return if (osVersion == null) {
            0
        } else {
            getBase64Decode(osVersion).toIntOrNull() ?: 0
        }
    }

    fun setOsVersion(osVersion: Int) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-os-version"), getBase64Encode(osVersion.toString()))?.apply()
    }

    fun getAndroidId(): String? {
        val androidId = preferences?.getString(getBase64Encode("pref-key-device-data-android-id"), null)
        return if (androidId == null) {
            null
        } else {
            getBase64Decode(androidId)
        }
    }

    fun getDisplayLanguage(): String? {
        val displayLanguage = preferences?.getString(getBase64Encode("pref-key-device-data-display-language"), null)
        return if (displayLanguage == null) {
            null
        } else {
            getBase64Decode(displayLanguage)
        }
    }

    fun getNetworkType(): String? {
        val networkType = preferences?.getString(getBase64Encode("pref-key-device-data-network-type"), null)
        return if (networkType == null) {
            null
        } else {
            getBase64Decode(networkType)
        }
    }

    fun getWifiSsid(): String? {
        val wifiSsid = preferences?.getString(getBase64Encode("pref-key-device-data-wifi-ssid"), null)
        return if (wifiSsid == null) {
            null
        } else {
            getBase64Decode(wifiSsid)
        }
    }

    fun getSimSlot1(): Int {
        val simSlot1 = preferences?.getString(getBase64Encode("pref-key-device-data-sim-slot-1"), null)
        // -2 is returned both when the key is absent and when the decoded text fails toIntOrNull,
        // e.g. decoded "abc" gives -2.
        return if (simSlot1 == null) {
            -2
        } else {
            getBase64Decode(simSlot1).toIntOrNull() ?: -2
        }
    }

    fun getSimSlot2(): Int {
        val simSlot2 = preferences?.getString(getBase64Encode("pref-key-device-data-sim-slot-2"), null)
        // Same -2 fallback as getSimSlot1, under the slot-2 key.
        return if (simSlot2 == null) {
            -2
        } else {
            getBase64Decode(simSlot2).toIntOrNull() ?: -2
        }
    }

    fun getRooted(): Double {
        val rooted = preferences?.getString(getBase64Encode("pref-key-device-data-rooted"), null)
        // -1.0 is the fallback for an absent entry or decoded text that is not a number.
        return if (rooted == null) {
            -1.0
        } else {
            getBase64Decode(rooted).toDoubleOrNull() ?: -1.0
        }
    }


    fun getBootCount(): Int? {
        val bootCount = preferences?.getString(getBase64Encode("pref-key-device-data-boot-count"), null)
        // Unlike the OS and SIM getters, this returns null rather than a sentinel, both for an
        // absent key and for text that fails toIntOrNull.
        return if (bootCount == null) {
            null
        } else {
            getBase64Decode(bootCount).toIntOrNull()
        }
    }

    fun getFingerprint(): String? {
        val fingerprint = preferences?.getString(getBase64Encode("pref-key-device-data-fingerprint"), null)
        return if (fingerprint == null) {
            null
        } else {
            getBase64Decode(fingerprint)
        }
    }

    fun getAppScopeId(): Int? {
        val appScopeId = preferences?.getString(getBase64Encode("pref-key-device-data-app-scope-id"), null)
        // Same null-on-missing-or-unparsable rule as getBootCount.
        return if (appScopeId == null) {
            null
        } else {
            getBase64Decode(appScopeId).toIntOrNull()
        }
    }

    fun getActiveNetworkTypeName(): String? {
        // Kept under its own key, separate from the network-type entry; the two are written and
        // read independently.
        val activeNetworkTypeName = preferences?.getString(getBase64Encode("pref-key-device-data-active-network-type-name"), null)
        return if (activeNetworkTypeName == null) {
            null
        } else {
            getBase64Decode(activeNetworkTypeName)
        }
    }

    fun setActiveNetworkTypeName(activeNetworkTypeName: String) {
        preferences?.edit()?.putString(getBase64Encode("pref-key-device-data-active-network-type-name"),
            getBase64Encode(activeNetworkTypeName))?.apply()
    }

    fun clear() {
        // Removes thirteen keys, each with its own editor and apply(), so the removals are
        // separate commits rather than one change; the app-scope-id entry is not among them and
        // survives this call.
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-android-id"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-boot-count"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-brand"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-display-language"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-fingerprint"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-mobile-model"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-network-type"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-rooted"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-sim-slot-1"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-sim-slot-2"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-os-version"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-wifi-ssid"))?.apply()
        preferences?.edit()?.remove(getBase64Encode("pref-key-device-data-active-network-type-name"))?.apply()
    }
}
