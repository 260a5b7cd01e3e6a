package com.elnoro.bbone.findprospects.callbacks;

import com.elnoro.bbone.findprospects.modal.location.Prediction;

public interface PredictionFilter {

    /**
     * Returns true for each prediction the implementer accepts; isSearchFilter is passed through
     * as given.
     */
    boolean accept(Prediction prediction, boolean isSearchFilter);
}
