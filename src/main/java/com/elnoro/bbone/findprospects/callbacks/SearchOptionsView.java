/*
 * Callbacks through which a search-options screen receives its options response, an error code, a
 * page code, and listings with a location flag, on top of ProgressView.
 */
package com.elnoro.bbone.findprospects.callbacks;

import com.elnoro.bbone.callbacks.ProgressView;
import com.elnoro.bbone.findprospects.modal.SearchOptionsResponse;
import com.elnoro.bbone.findprospects.modal.fpSettings.ListingsPayload;

public interface SearchOptionsView extends ProgressView{

    void showSearchOptions(SearchOptionsResponse response);

    void showError(int errorCode);

    void showPage(int errorCode);

    void showListings(ListingsPayload payload, boolean hasLocation);
}
