/*
 * Keeps a static, ordered set of listing ids, where a repeated id is stored once in its first-seen
 * place. It also parses integers leniently, never throwing.
 */
package com.elnoro.bbone.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Listing ids seen in live generation messages, and a lenient number reader for listing fields.
 */
public class ListingTracker {

    private static final Set<String> trackedListings = new LinkedHashSet<>();

    public static synchronized void trackListing(String listingId) {
        trackedListings.add(listingId);
    }

    /** Unlike Integer.parseInt, blank or non-numeric text (and null) gives 0. */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42, while "4.5", "12abc" or a
            // value beyond int range give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
