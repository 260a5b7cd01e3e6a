/*
 * Writable request view that adds setters for the URI and status code.
 */
package com.http.resource;

public interface HttpRequestWriter extends HttpMessageWriter, HttpUriHolder {
    void setUri(String uri);

    void setStatusCode(short statusCode);
}
