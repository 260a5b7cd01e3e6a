/*
 * Stores an HTTP message's headers in a TreeMap ordered case-insensitively and its body as a byte
 * array. Lookups ignore case, so Content-Type and content-type name one header, and setting it
 * again replaces the value while keeping the key spelling stored first.
 */
package com.http.resource;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HttpMessageBase implements HttpMessageWriter {
    private byte[] body;
    private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public Iterator<String> getHeaderNames() {
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    @Override
    public String getHeader(String name) {
        String value = headers.get(name);
        // A missing header reads as an empty string; hasHeader tells absent and empty apart.
        if (value == null) return "";
        return value;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public boolean hasHeader(String name) {
        return headers.containsKey(name);
    }
}
