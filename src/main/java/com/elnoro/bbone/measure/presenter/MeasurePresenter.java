/*
 * Connects the fragment's MeasureListener to MeasureDownloader: loadMeasure starts a fetch, and
 * the downloader calls deliverMeasure or deliverFailure, which forward straight to the listener.
 */
package com.elnoro.bbone.measure.presenter;

import com.elnoro.bbone.measure.listener.MeasureListener;
import com.elnoro.bbone.measure.model.MeasureResponse;
import com.elnoro.bbone.measure.network.MeasureDownloader;

public class MeasurePresenter {
    private MeasureListener listener;

    public MeasurePresenter(MeasureListener listener) {
        this.listener = listener;
    }

    public void loadMeasure(String listingId) {
        MeasureDownloader measureDownloader = new MeasureDownloader(this);
        measureDownloader.fetchMeasure(listingId);
    }

    public void deliverMeasure(MeasureResponse measureResponse) {
        listener.onMeasureInfoDownloadedSuccessfully(measureResponse);
    }

    public void deliverFailure(Exception error) {
        listener.onMeasureInfoDownloadFailure(error);
    }

    public void cancelMeasure() {
        // A fresh downloader is enough to cancel, since cancelRequests passes only
        // RequestTag.MEASURE to the shared RequestManager, not this instance.
        MeasureDownloader measureDownloader = new MeasureDownloader(this);
        measureDownloader.cancelRequests();
    }
}
