package com.elnoro.bbone.measure.listener;

import com.elnoro.bbone.measure.model.MeasureResponse;

/**
 * Gets the parsed response, or the failure of the request or of parsing its reply.
 */
public interface MeasureListener {
    void onMeasureInfoDownloadedSuccessfully(MeasureResponse measureResponse);

    void onMeasureInfoDownloadFailure(Exception error);
}
