/*
 * Read view of a message that also carries a resource name.
 */
package com.http.resource;

public interface ResourceName extends HttpMessage {
    String getName();
}
