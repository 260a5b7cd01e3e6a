/*
 * Holds values of any type under string keys in one static map, locked on the class. Callers cast
 * what get returns, and get returns null for a key never put.
 */
package com.elnoro.bbone.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory values kept between screens (e.g. "INTEGRATED_DATA"). Lost with the
 * process.
 */
public class DataStore {

    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public static synchronized Object get(String key) {
        return values.get(key);
    }
}
