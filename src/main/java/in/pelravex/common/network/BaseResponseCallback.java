/*
 * Callback with one required success hook, while the fail and error hooks do nothing unless a
 * subclass overrides them.
 */
package in.pelravex.common.network;

import androidx.annotation.Keep;

import in.pelravex.mobileriskmanager.Optional;

@Keep
public abstract class BaseResponseCallback {
    public abstract void onSuccess();

    @Optional public void onFail() {
        // do nothing
    }

    @Optional public void onError() {
        // do nothing
    }
}
