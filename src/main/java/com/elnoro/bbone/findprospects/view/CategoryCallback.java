package com.elnoro.bbone.findprospects.view;

import com.elnoro.bbone.findprospects.modal.ResultsResponse;

/**
 * Callback through which category search results, messages and loading state reach the view.
 */
public interface CategoryCallback {
    void showResults(ResultsResponse resultsResponse);

    void showMessage(int message);

    void onSelectionChanged(boolean hasSelection);


}
