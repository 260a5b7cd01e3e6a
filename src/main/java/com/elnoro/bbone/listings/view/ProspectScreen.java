package com.elnoro.bbone.listings.view;

import com.android.volley.VolleyError;
import com.elnoro.bbone.listings.modal.EditProspectResponse;
import com.elnoro.bbone.listings.modal.detail.ListingDetail;

import org.json.JSONObject;

/**
 * The add/edit prospect screen: the form with its current values, then the result of saving it.
 */
public interface ProspectScreen {

    void onListingDetail(ListingDetail detail);

    void onListingDetailError(VolleyError error);

    void onProspectEdited(EditProspectResponse response);

    void onProspectEditError(VolleyError error);

    void onProspectResult(JSONObject result);

    void onProspectResultError(VolleyError error);
}
