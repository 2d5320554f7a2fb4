/*
 * Names the request methods a service request can choose between.
 */
package com.gallenia.core.http;

public enum HttpMethod {
    get,
    post,
    put,
    delete
}
