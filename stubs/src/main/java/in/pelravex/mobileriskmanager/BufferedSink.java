// Stand-in for okio.BufferedSink (renamed); wraps the served okio sink.
package in.pelravex.mobileriskmanager;

import java.io.IOException;

public final class BufferedSink {
    final okio.BufferedSink real;

    BufferedSink(okio.BufferedSink real) {
        this.real = real;
    }

    public void close() throws IOException {
        real.close();
    }
}
