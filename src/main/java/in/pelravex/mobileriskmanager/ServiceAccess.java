/*
 * Static entry point that gets the ClientFactory instance for a context and returns the handle
 * produced by its createClient.
 */
package in.pelravex.mobileriskmanager;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ServiceAccess {
    @NonNull
    public static ClientHandle getService(@NonNull Context context) {

        return ClientFactory.getInstance(context).createClient();
    }

    private ServiceAccess() {
    }

}
