/*
 * Holds the status and message strings that Gson reads from a server reply under the status and
 * message keys.
 */
package in.pelravex.common.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import in.pelravex.mobileriskmanager.MaybeNull;

@Keep
public class StatusMessageResponse {

    /**
     * Either field stays null when the reply lacks its key, so callers must check before use.
     */
    @SerializedName("message") private @MaybeNull String message;
    @SerializedName("status") private @MaybeNull String status;

    public final @MaybeNull String getMessage() {
        return this.message;
    }

    public final @MaybeNull String getStatus() {
        return this.status;
    }

    public final void setMessage(@MaybeNull String message) {
        this.message = message;
    }

    public final void setStatus(@MaybeNull String status) {
        this.status = status;
    }
}
