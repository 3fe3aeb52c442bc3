/*
 * An immutable request body. Gson writes path under the JSON key "path", and @Keep keeps the class
 * through shrinking.
 */
package in.pelravex.mobileriskmanager;

import androidx.annotation.Keep;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for an upload URL for the report stored under path.
 */
@Keep
public final class SignedUrlRequest {
    @SerializedName("path") private final String path;

    public SignedUrlRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
