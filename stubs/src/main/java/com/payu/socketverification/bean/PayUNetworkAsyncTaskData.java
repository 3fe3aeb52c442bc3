// Stand-in for the payment vendor's PayUNetworkAsyncTaskData (com.payu.socketverification.bean): one HTTP request's method, URL, body and type.
package com.payu.socketverification.bean;

public class PayUNetworkAsyncTaskData {
    private String httpMethod = "POST";
    private String postData;
    private String url;
    private String contentType = "application/x-www-form-urlencoded";

    public String getHttpMethod() { return httpMethod; }
    public void setHttpMethod(String v) { httpMethod = v; }
    public String getPostData() { return postData; }
    public void setPostData(String v) { postData = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
    public String getContentType() { return contentType; }
    public void setContentType(String v) { contentType = v; }
}
