/*
 * Adds to the progress callbacks a notification that a listing was chosen.
 */
package com.elnoro.bbone.callbacks;

import com.elnoro.bbone.listings.modal.BBListing;

public interface ListingView extends ProgressView {
    public void onListingSelected(BBListing listing);
}
