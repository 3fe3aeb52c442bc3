package in.pelravex.mobileriskmanager;

import androidx.annotation.Keep;

/**
 * Asks for an upload URL for the report stored under path.
 */
@Keep
public final class SignedUrlRequest {
    @FieldKey("path") private final String path;

    public SignedUrlRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
