/*
 * Mutable holder for one outgoing HTTP request's settings (URL, body text, Authorization value,
 * content type and HttpMethod), filled through setters and read back through getters.
 */
package com.gallenia.core.http;

public class MWHttpRequestData {

    private String url;
    /**
     * The request body as a single string; the content type that describes it is set separately.
     */
    private String data;
    private String authorization;
    private String contentType;
    private HttpMethod method;
    private String lang;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getLang() {
        return lang;
    }
}
