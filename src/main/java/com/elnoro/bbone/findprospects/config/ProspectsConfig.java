/*
 * Holds only static final string constants, with no state or logic. Because they are compile-time
 * constants, Java copies their values into the classes that use them, so a change needs those
 * classes rebuilt.
 */
package com.elnoro.bbone.findprospects.config;

/**
 * Find-prospects endpoints and partner credentials. The search parameters come from the same
 * form-style vendor service as add-to-list; API_KEY and SIGNING_KEY identify this app to the
 * prospect directory, which checks the key and the signature made with the signing key.
 */
public class ProspectsConfig {

    public static final String SEARCH_PARAMETERS_URL = "https://sales.vendor.example:8442/mv1/";

    public static final String API_KEY = "bbone-fp-app";

    public static final String SIGNING_KEY = "bbone-fp-signing-key-2f8c";
}
