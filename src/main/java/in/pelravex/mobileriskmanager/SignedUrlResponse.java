package in.pelravex.mobileriskmanager;

import androidx.annotation.Keep;

/**
 * The signed URL the crash report is uploaded to.
 */
@Keep
public final class SignedUrlResponse {
    @FieldKey("url") private String url;

    public String url() {
        return url;
    }
}
