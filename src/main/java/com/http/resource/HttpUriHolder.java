/*
 * Read view of a message that also exposes its request URI.
 */
package com.http.resource;

public interface HttpUriHolder extends HttpMessage {
    String getUri();
}
