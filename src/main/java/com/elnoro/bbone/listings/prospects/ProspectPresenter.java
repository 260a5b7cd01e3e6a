/*
 * Connects the prospect and listing views to ListingRequester. Request methods forward calls to
 * the requester, which is built with this presenter, and the deliver, notify and show methods pass
 * results or Volley errors on to the view. Each instance serves one kind of caller: the listener
 * constructor handles listing pages, and the screen constructor handles prospect detail, add and
 * edit. The other field stays null, so a callback meant for the other kind of caller throws
 * NullPointerException.
 */
package com.elnoro.bbone.listings.prospects;

import com.android.volley.VolleyError;
import com.elnoro.bbone.listings.modal.EditProspectResponse;
import com.elnoro.bbone.listings.modal.ListingsResponse;
import com.elnoro.bbone.listings.modal.Prospect;
import com.elnoro.bbone.listings.modal.detail.ListingDetail;
import com.elnoro.bbone.listings.request.ListingRequester;
import com.elnoro.bbone.listings.view.ListingsEventListener;
import com.elnoro.bbone.listings.view.ProspectScreen;

import org.json.JSONObject;

public class ProspectPresenter {

    private ListingsEventListener listener;
    private final ListingRequester model;
    private ProspectScreen screen;

    public ProspectPresenter(ListingsEventListener listener) {
        this.listener = listener;

        // The requester is given this presenter so it can call back, and the field is final, so
        // each presenter keeps one requester for its whole life.
        model = new ListingRequester(this);
    }

    public void requestListings(int pageLimit, int pageNo, String name){
        model.requestListings(pageLimit, pageNo, name);
    }

    /**
     * page is passed through unchanged so the listener can tell which page this response belongs
     * to.
     */
    public void deliverListings(int page, ListingsResponse response) {
        listener.onListingsLoaded(page, response);
    }

    public void notifyFailure(VolleyError error) {
        listener.onRequestError(error);
    }

    public ProspectPresenter(ProspectScreen screen) {
        this.screen = screen;

        model = new ListingRequester(this);
    }

    /**
     * Loads a prospect's detail by asking the requester for that prospect's address fields.
     */
    public void fetchProspect(String prospectId) {
        model.requestAddressFields(prospectId);
    }

    public void showListingDetail(ListingDetail detail) {
        screen.onListingDetail(detail);
    }

    public void showDetailFailure(VolleyError error) {
        screen.onListingDetailError(error);
    }

    public void addProspect(Prospect prospect) {
        model.addProspect(prospect);
    }

    public void showEditResult(EditProspectResponse result) {
        screen.onProspectEdited(result);
    }

    public void showEditFailure(VolleyError error) {
        screen.onProspectEditError(error);
    }

    public void editProspect(Prospect prospect) {
        model.editProspect(prospect);
    }

    /**
     * Passes the screen the unparsed JSONObject, unlike showEditResult, which passes a typed
     * EditProspectResponse.
     */
    public void showRawResult(JSONObject result) {
        screen.onProspectResult(result);
    }

    public void showAddFailure(VolleyError error) {
        screen.onProspectResultError(error);
    }
}
