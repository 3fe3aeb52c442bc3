// Stand-in for the payment vendor core SDK's request config (renamed library type EnvironmentConfig): environment (0 production, 1-3 test), post data, headers.
package in.pelravex.mobileriskmanager;

import java.util.HashMap;

public class EnvironmentConfig {
    private int environment = 2;
    private String postData;
    private int timeout = 10000;
    private HashMap<String, String> headers = new HashMap<>();

    public int getEnvironment() { return environment; }
    public void setEnvironment(int v) { environment = v; }
    public String getPostData() { return postData; }
    public void setPostData(String v) { postData = v; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int v) { timeout = v; }
    public HashMap<String, String> getHeaders() { return headers; }
    public void setHeaders(HashMap<String, String> v) { headers = v; }
}
