package com.elnoro.bbone.listings.view;

import com.android.volley.VolleyError;
import com.elnoro.bbone.listings.modal.ListingsResponse;

/**
 * Receives the pages of the prospect list and the failures of loading them.
 */
public interface ListingsEventListener {

    void onListingsLoaded(int page, ListingsResponse response);

    void onRequestError(VolleyError error);
}
