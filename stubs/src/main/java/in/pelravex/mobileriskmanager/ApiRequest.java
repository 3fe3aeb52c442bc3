// Stand-in for the payment vendor core SDK's request config under its second name (renamed library type ApiRequest): the same config, whose post data is also called payload or response data.
package in.pelravex.mobileriskmanager;

public class ApiRequest extends EnvironmentConfig {
    public String getPayload() { return getPostData(); }
    public void setPayload(String v) { setPostData(v); }
    public void setResponseData(String v) { setPostData(v); }
}
