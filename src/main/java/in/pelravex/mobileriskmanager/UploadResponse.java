package in.pelravex.mobileriskmanager;

import androidx.annotation.Keep;

/**
 * Answer of a crash report upload.
 */
@Keep
public final class UploadResponse {
    @FieldKey("status") private String status;

    public String getStatus() {
        return status;
    }
}
