// Stand-in for androidx.security.crypto.EncryptedSharedPreferences (renamed); create() hands on to the served one.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class EncryptedPreferences {
    private EncryptedPreferences() {
    }

    public enum KeyEncryptionScheme {
        AES256_SIV
    }

    public enum ValueEncryptionScheme {
        AES256_GCM
    }

    public static SharedPreferences create(Context context, String fileName, SecurityMasterKey masterKey,
                                           KeyEncryptionScheme keyScheme, ValueEncryptionScheme valueScheme)
            throws GeneralSecurityException, IOException {
        return EncryptedSharedPreferences.create(context, fileName, masterKey.real,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.valueOf(keyScheme.name()),
                EncryptedSharedPreferences.PrefValueEncryptionScheme.valueOf(valueScheme.name()));
    }
}
