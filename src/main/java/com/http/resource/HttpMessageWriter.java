/*
 * Adds setters for headers and body to the read-only message view.
 */
package com.http.resource;

public interface HttpMessageWriter extends HttpMessage {
    void setHeader(String name, String value);
    void setBody(byte[] body);
}
