package com.elnoro.bbone.findprospects.callbacks;

import com.elnoro.bbone.findprospects.modal.location.Prediction;

public interface PredictionFilter {

    /**
     * Returns true for each prediction the implementer accepts; currentLocationSelected tells
     * whether the current-location row was chosen.
     */
    boolean accept(Prediction prediction, boolean currentLocationSelected);
}
