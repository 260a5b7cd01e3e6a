package com.elnoro.bbone.measure.listener;

import com.elnoro.bbone.measure.model.MeasureResponse;

/**
 * Called only after a response has been parsed without error.
 */
public interface MeasureListener {
    void onMeasureInfoDownloadedSuccessfully(MeasureResponse measureResponse);
}
