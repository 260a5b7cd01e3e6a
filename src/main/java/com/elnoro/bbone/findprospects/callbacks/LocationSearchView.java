package com.elnoro.bbone.findprospects.callbacks;

import com.elnoro.bbone.findprospects.modal.location.Location;
import com.elnoro.bbone.findprospects.modal.location.Prediction;

import java.util.List;

/**
 * Receives a location, a list of predictions, or an error code during location search.
 */
public interface LocationSearchView{

    void showLocation(Location location);

    void showPredictions(List<Prediction> predictions);
    void showStatus(int status);
}
