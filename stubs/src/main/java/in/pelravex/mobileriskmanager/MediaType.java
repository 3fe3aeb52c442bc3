// Stand-in for okhttp3.MediaType (renamed); wraps the served OkHttp 4 MediaType.
package in.pelravex.mobileriskmanager;

public final class MediaType {
    final okhttp3.MediaType real;

    MediaType(okhttp3.MediaType real) {
        this.real = real;
    }

    /** Null when the text is not a media type, as in OkHttp. */
    public static MediaType parse(String text) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(text);
        return parsed == null ? null : new MediaType(parsed);
    }

    static MediaType of(okhttp3.MediaType real) {
        return real == null ? null : new MediaType(real);
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
