// Stand-in for androidx.security.crypto.MasterKey (renamed); builds the served MasterKey (needs the Android keystore).
package in.pelravex.mobileriskmanager;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class SecurityMasterKey {
    final androidx.security.crypto.MasterKey real;

    SecurityMasterKey(androidx.security.crypto.MasterKey real) {
        this.real = real;
    }

    public enum KeyScheme {
        AES256_GCM
    }

    public static final class Builder {
        private final androidx.security.crypto.MasterKey.Builder real;

        public Builder(Context context) {
            real = new androidx.security.crypto.MasterKey.Builder(context);
        }

        public Builder setKeyScheme(KeyScheme keyScheme) {
            real.setKeyScheme(androidx.security.crypto.MasterKey.KeyScheme.valueOf(keyScheme.name()));
            return this;
        }

        public Builder setRequestStrongBoxBacked(boolean requestStrongBoxBacked) {
            real.setRequestStrongBoxBacked(requestStrongBoxBacked);
            return this;
        }

        public SecurityMasterKey build() throws GeneralSecurityException, IOException {
            return new SecurityMasterKey(real.build());
        }
    }
}
