package com.elnoro.bbone.callbacks;

import com.elnoro.bbone.listings.modal.ListingInfo;

/**
 * Receives the outcome of a listing regeneration: the parsed result, or the message to show when
 * it failed.
 */
public interface ChoiceListener {

    public void onRegenerationResult(ListingInfo result);

    public void onRegenerationError(String message);
}
