// Stand-in for okhttp3.RequestBody (renamed); converts to and from the served OkHttp 4 body.
package in.pelravex.mobileriskmanager;

import java.io.IOException;

public abstract class RequestBody {

    public abstract MediaType contentType();

    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public static RequestBody create(MediaType contentType, String content) {
        return of(okhttp3.RequestBody.create(content, contentType == null ? null : contentType.real));
    }

    static RequestBody of(okhttp3.RequestBody real) {
        if (real == null) return null;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.of(real.contentType());
            }

            @Override
            public long contentLength() throws IOException {
                return real.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                real.writeTo(sink.real);
            }

            @Override
            okhttp3.RequestBody toOkHttp() {
                return real;
            }
        };
    }

    okhttp3.RequestBody toOkHttp() {
        RequestBody self = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                MediaType type = self.contentType();
                return type == null ? null : type.real;
            }

            @Override
            public long contentLength() throws IOException {
                return self.contentLength();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                self.writeTo(new BufferedSink(sink));
            }
        };
    }
}
