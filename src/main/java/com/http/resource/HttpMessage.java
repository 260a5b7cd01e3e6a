package com.http.resource;

import java.util.Iterator;

/**
 * Read-only message view: headers looked up by name, plus the raw body.
 */
public interface HttpMessage {
    String getHeader(String name);

    /**
     * Return all header names, sorted as by String.CASE_INSENSITIVE_ORDER
     */
    Iterator<String> getHeaderNames();

    boolean hasHeader(String name);

    byte[] getBody();
}
