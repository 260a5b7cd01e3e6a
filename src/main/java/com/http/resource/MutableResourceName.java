/*
 * Writable message whose resource name can also be changed.
 */
package com.http.resource;

public interface MutableResourceName extends ResourceName, HttpMessageWriter {
    void setName(String name);
}
