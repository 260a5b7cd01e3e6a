/*
 * Queries the Google Places web service for place predictions and place details, keeping for each
 * kind of lookup the parameters and an index into the API key list. fetchPredictions and
 * fetchPlaceDetails store these, start at the first key and send the request. onSuccess parses the
 * reply. A refused-key status moves to the next key and resends with the same stored parameters,
 * and running out of keys reports 777. Any other outcome goes to the presenter, and transport
 * errors go straight to showError.
 */
package com.elnoro.bbone.findprospects.network;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.findprospects.modal.location.AutocompleteResponse;
import com.elnoro.bbone.findprospects.modal.location.PlaceDetailsResponse;
import com.elnoro.bbone.findprospects.presenter.LocationPresenter;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.google.gson.Gson;

/**
 * Google Places web service client: place predictions for typed text (within a radius in metres,
 * restricted to the user's country) and the details of a chosen place. The API keys come from the
 * fp settings; a key the service refuses is replaced by the next one.
 */
public class LocationInteractor implements ResponseCallback<String> {

    private static final String PLACES_URL = "https://maps.googleapis.com/maps/api/place/";

    private final LocationPresenter presenter;

    /**
     * State of the current prediction search, kept so a retry with the next key repeats the same
     * query; each fetchPredictions overwrites all of it.
     */
    private String[] predictionKeys;
    private int predictionKeyIndex;
    private String input;
    private double radius;
    private String tag;
    private String countryCode;

    /**
     * Kept apart from the prediction state, so a retry of one lookup never moves the other's key
     * index.
     */
    private String[] detailKeys;
    private int detailKeyIndex;
    private String reference;

    public LocationInteractor(LocationPresenter presenter) {
        this.presenter = presenter;
    }

    public void fetchPredictions(String[] apiKeys, String input, double radius, String tag, String countryCode) {
        this.predictionKeys = apiKeys;
        this.predictionKeyIndex = 0;
        this.input = input;
        this.radius = radius;
        this.tag = tag;
        this.countryCode = countryCode;
        requestPredictions();
    }

    public void fetchPlaceDetails(String[] apiKeys, String reference) {
        this.detailKeys = apiKeys;
        this.detailKeyIndex = 0;
        this.reference = reference;
        requestDetails();
    }

    private void requestPredictions() {
        // Example: with two keys, two refusals raise the index to 2, so the third call reports 777
        // instead of reading past the end. An empty key array fails on the first call.
        if (predictionKeyIndex >= predictionKeys.length) {
            presenter.showError(777);
            return;
        }
        // The long cast drops the fraction of the radius. Example: 8046.7 is sent as 8046.
        Uri.Builder url = Uri.parse(PLACES_URL + "autocomplete/json").buildUpon()
                .appendQueryParameter("input", input)
                .appendQueryParameter("radius", String.valueOf((long) radius))
                .appendQueryParameter("key", predictionKeys[predictionKeyIndex]);
        // Without a country code the predictions are not limited to any country.
        if (countryCode != null) {
            url.appendQueryParameter("components", "country:" + countryCode);
        }
        ApiRequest<String> request = new ApiRequest<>(url.build().toString(), this);
        request.setMethod(Request.Method.GET);
        request.setRequestTag(RequestTag.DOWNLOAD_GOOGLE_PLACES_DATA);
        // Tagged with the text, so a newer search can cancel this one.
        request.setTag(tag);
        request.execute(StringRequest.class);
    }

    private void requestDetails() {
        if (detailKeyIndex >= detailKeys.length) {
            presenter.showError(777);
            return;
        }
        String url = Uri.parse(PLACES_URL + "details/json").buildUpon()
                .appendQueryParameter("reference", reference)
                .appendQueryParameter("key", detailKeys[detailKeyIndex])
                .build().toString();
        ApiRequest<String> request = new ApiRequest<>(url, this);
        request.setMethod(Request.Method.GET);
        request.setRequestTag(RequestTag.DOWNLOAD_GOOGLE_PLACE_DETAILS_DATA);
        // Unlike predictions, a details request carries no text tag and so cannot be cancelled by
        // a newer search.
        request.execute(StringRequest.class);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        Gson gson = new Gson();
        // Replies are told apart by the request tag set when sending; a reply with any other tag
        // is ignored.
        if (response.requestTag == RequestTag.DOWNLOAD_GOOGLE_PLACES_DATA) {
            AutocompleteResponse predictions = gson.fromJson(response.data, AutocompleteResponse.class);
            // Only a refused key causes a retry; every other status, including ones with no
            // predictions, reaches the presenter as it is.
            if (isKeyRefused(predictions.getStatus())) {
                predictionKeyIndex++;
                requestPredictions();
            } else {
                presenter.showPredictions(predictions);
            }
        } else if (response.requestTag == RequestTag.DOWNLOAD_GOOGLE_PLACE_DETAILS_DATA) {
            PlaceDetailsResponse details = gson.fromJson(response.data, PlaceDetailsResponse.class);
            if (isKeyRefused(details.getStatus())) {
                detailKeyIndex++;
                requestDetails();
            } else if (details.getResult() == null) {
                presenter.showError(777);
            } else {
                presenter.onPlaceDetails(details);
            }
        }
    }

    private static boolean isKeyRefused(String status) {
        // These two statuses are the ones the Places service returns for a denied or over-quota
        // key, and they alone trigger moving to the next key.
        return "REQUEST_DENIED".equals(status) || "OVER_QUERY_LIMIT".equals(status);
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        // Network and HTTP failures do not move to the next key; the presenter gets the code that
        // RequestManager.errorCode derives.
        presenter.showError(RequestManager.errorCode(error));
    }
}
