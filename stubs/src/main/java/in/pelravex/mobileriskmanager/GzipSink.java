// Stand-in for okio.GzipSink (renamed); hands on to the served okio GzipSink.
package in.pelravex.mobileriskmanager;

public final class GzipSink {
    final okio.GzipSink real;

    public GzipSink(BufferedSink sink) {
        this.real = new okio.GzipSink(sink.real);
    }
}
