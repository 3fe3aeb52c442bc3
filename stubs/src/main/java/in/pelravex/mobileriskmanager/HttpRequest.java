// Stand-in for the payment vendor core SDK's HTTP request description (renamed library type): method, URL, headers, user agent, content type, post data.
package in.pelravex.mobileriskmanager;

import java.util.HashMap;

public class HttpRequest {
    public enum HttpMethod { GET, POST }

    public final HttpMethod method;
    public final String url;
    public final HashMap<String, String> headers;
    public final String userAgent;
    public final String contentType;
    public final String postData;

    private HttpRequest(RequestBuilder b) {
        method = b.method;
        url = b.url;
        headers = b.headers;
        userAgent = b.userAgent;
        contentType = b.contentType;
        postData = b.postData;
    }

    public static class RequestBuilder {
        private HttpMethod method = HttpMethod.GET;
        private String url;
        private HashMap<String, String> headers = new HashMap<>();
        private String userAgent;
        private String contentType;
        private String postData;

        public RequestBuilder method(HttpMethod v) { method = v; return this; }
        public RequestBuilder url(String v) { url = v; return this; }
        public RequestBuilder headers(HashMap<String, String> v) { if (v != null) headers = v; return this; }
        public RequestBuilder userAgent(String v) { userAgent = v; return this; }
        public RequestBuilder contentType(String v) { contentType = v; return this; }
        public RequestBuilder postData(String v) { postData = v; return this; }
        public HttpRequest build() { return new HttpRequest(this); }
    }
}
