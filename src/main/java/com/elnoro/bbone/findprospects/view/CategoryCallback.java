package com.elnoro.bbone.findprospects.view;

import com.elnoro.bbone.findprospects.modal.ResultsResponse;

/**
 * Callback through which category search results, errors and selection changes reach the view.
 */
public interface CategoryCallback {
    void showResults(ResultsResponse resultsResponse);

    void showError(int errorCode);

    void onSelectionChanged(boolean hasSelection);


}
