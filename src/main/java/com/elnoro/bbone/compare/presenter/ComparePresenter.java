/*
 * Sits between the compare screen and CompetitorService. The screen asks it to load a listing's
 * competitors, the service's reply returns through deliverResponse or deliverError, and the
 * presenter forwards it to the view it holds until detach clears it.
 */
package com.elnoro.bbone.compare.presenter;

import com.android.volley.VolleyError;
import com.elnoro.bbone.compare.service.CompetitorService;
import com.elnoro.bbone.compare.contract.CompareView;
import com.elnoro.bbone.compare.modal.CompetitorListResult;

public class ComparePresenter {
    private CompareView view;
    private CompetitorListResult response;
    private VolleyError error;

    public ComparePresenter(CompareView view) {
        this.view = view;
    }

    public void loadCompetitors(String listingId) {
        // Each load uses a new service bound to this presenter, so its reply comes back here.
        new CompetitorService(this).loadCompetitor(listingId);
    }

    public void deliverResponse(CompetitorListResult response) {

        this.response = response;
        // A null result is dropped with no view callback.
        if (this.response != null) {
            view.onDataBindComapreView(response);
        }
    }


    public void deliverError(VolleyError error) {
        this.error = error;
        view.onDataBindErrorView(error);
    }

    public void cancelLoad() {
        // A fresh service instance is enough because cancellation goes by request tag, not by the
        // instance that sent the request.
        new CompetitorService(this).cancelRequests();

    }

    /**
     * Stops the running load and lets go of the view, which is being destroyed.
     */
    public void detach() {
        cancelLoad();
        view = null;
    }

}
