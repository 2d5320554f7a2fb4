/*
 * Immutable pair of an HTTP header name and its value, both fixed at construction.
 */
package com.gallenia.core.http;

public class HttpHeader {

    private String key;
    private String value;

    public HttpHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
