/*
 * Gson fills url from the "url" key; url() returns null when the answer had none.
 */
package in.pelravex.mobileriskmanager;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * The signed URL the crash report is uploaded to.
 */
@Keep
public final class SignedUrlResponse {
    @SerializedName("url") private String url;

    public String url() {
        return url;
    }
}
