/*
 * Message with a resource name that starts as "*" and rejects null with an
 * IllegalArgumentException.
 */
package com.http.resource;

public class HttpResource extends HttpMessageBase implements MutableResourceName {
    private String name = "*";

    @Override
    public void setName(String name) {
        if (name == null) throw new IllegalArgumentException("http resource descriptor must not be null");
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
