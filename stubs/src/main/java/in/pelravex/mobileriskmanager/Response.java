// Stand-in for okhttp3.Response (renamed); wraps the served OkHttp 4 response.
package in.pelravex.mobileriskmanager;

public final class Response {
    final okhttp3.Response real;

    Response(okhttp3.Response real) {
        this.real = real;
    }

    public int getCode() {
        return real.code();
    }

    public boolean isSuccessful() {
        return real.isSuccessful();
    }

    public Response getPriorResponse() {
        okhttp3.Response prior = real.priorResponse();
        return prior == null ? null : new Response(prior);
    }

    public void close() {
        real.close();
    }
}
