// Stand-in for okhttp3.ResponseBody (renamed); wraps the served OkHttp 4 body. d() is string().
package in.pelravex.mobileriskmanager;

import java.io.IOException;

public final class ResponseBody {
    final okhttp3.ResponseBody real;

    ResponseBody(okhttp3.ResponseBody real) {
        this.real = real;
    }

    public String string() throws IOException {
        return real.string();
    }

    public String d() throws IOException {
        return string();
    }
}
