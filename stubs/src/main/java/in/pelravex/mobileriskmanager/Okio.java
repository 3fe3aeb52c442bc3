// Stand-in for okio.Okio (renamed): buffer(Sink) over the served okio.
package in.pelravex.mobileriskmanager;

public final class Okio {
    private Okio() {
    }

    public static BufferedSink buffer(GzipSink sink) {
        return new BufferedSink(okio.Okio.buffer(sink.real));
    }
}
