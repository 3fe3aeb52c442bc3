/*
 * Gson fills status from the "status" key; getStatus returns null if the answer lacked it.
 */
package in.pelravex.mobileriskmanager;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of a crash report upload.
 */
@Keep
public final class UploadResponse {
    @SerializedName("status") private String status;

    public String getStatus() {
        return status;
    }
}
