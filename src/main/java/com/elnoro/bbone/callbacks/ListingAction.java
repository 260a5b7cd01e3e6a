/*
 * Defines three constants naming actions offered for a listing.
 */
package com.elnoro.bbone.callbacks;

public enum  ListingAction {
    MEASURE,
    COMPARE,
    MORE;
}
