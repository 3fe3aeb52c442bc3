/*
 * Stores one sync salt string in preferences encrypted with a keystore-backed AES-256-GCM master
 * key, under a Base64-encoded key name. The constructor opens the encrypted file. On a keystore or
 * crypto failure it wipes both the preferences file and the master key entry, then opens the file
 * again, so a salt saved earlier is lost and reads fall back to "not_yet_saved". Other exceptions,
 * and any failure in the second open, reach the caller.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import `in`.pelravex.common.utils.CommonUtil
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.ProviderException
import java.security.cert.CertificateException

internal class EncryptedSaltStore(private val context: Context) {

    private val preferences: SharedPreferences

    private val masterKey: MasterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .setRequestStrongBoxBacked(true)
        .build()

    private fun clearPreferences() {
        context.getSharedPreferences(
            "risk-pref-name-salt",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    @Synchronized
    private fun openEncryptedPreferences(): SharedPreferences {
        return EncryptedSharedPreferences.create(
            context,
            "risk-pref-name-salt",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    // Deletes the preferences file and the keystore master key so both can be created again.
    private fun resetEncryptedPreferences() {
        try {
            val preferencesFile =
                File("${context.filesDir.parent}/shared_prefs/risk-pref-name-salt.xml")
            if (DEBUG) {
                "Shared pref path ${preferencesFile.absolutePath}"
            }

            // Clearing through the regular preferences API also empties any in-memory copy of the
            // file, so stale entries do not outlive the deletion below.
            clearPreferences()

            val fileDeleted: Boolean
            if (preferencesFile.exists()) {
                // deleteSharedPreferences is only available from API 24, so older versions delete
                // the XML file directly.
                fileDeleted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.deleteSharedPreferences("risk-pref-name-salt")
                } else {
                    preferencesFile.delete()
                }
                if (DEBUG) {
                    "Shared pref file deleted: ${fileDeleted}"
                }
            }

            // Removing the keystore entry the master key lives under makes the next open generate
            // a fresh key to go with the now empty file.
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            keyStore.deleteEntry("_androidx_security_master_key_")
        } catch (e: Exception) {
            // Only keystore, certificate, security and I/O failures are swallowed, so a partial
            // reset still lets init try to open again; anything else propagates out of the
            // constructor.
            when (e) {
                is KeyStoreException,
                is SecurityException,
                is CertificateException,
                is IOException,
                is NoSuchAlgorithmException
                -> {
                    if (DEBUG) {
                        "Reset shared pref error: ${e.message}"
                    }
                }
                else -> {
                    throw e
                }
            }
        }
    }

    init {
        preferences = try {
            openEncryptedPreferences()
        } catch (e: Exception) {
            when (e) {
                is KeyStoreException,
                is GeneralSecurityException,
                is ProviderException
                -> {
                    resetEncryptedPreferences()
                    openEncryptedPreferences()
                }
                else -> {
                    throw e
                }
            }
        }
    }

    /**
     * apply writes to disk asynchronously, so getSyncSalt on this instance sees the new salt at
     * once, though it may not yet be on disk.
     */
    fun saveSyncSalt(salt: String) {
        preferences.edit().putString(
            CommonUtil.getBase64Encode("risk-pref-key-sync-encrypt-salt"),
            salt
        ).apply()
    }

    /**
     * The key name must be encoded exactly as in saveSyncSalt, or the lookup misses and returns
     * the fallback.
     */
    fun getSyncSalt(): String {
        return preferences.getString(
            CommonUtil.getBase64Encode("risk-pref-key-sync-encrypt-salt"),
            null
        ) ?: "not_yet_saved"
    }

    companion object {
        private val DEBUG = false
        private val TAG = EncryptedSaltStore::class.java.simpleName
    }
}
