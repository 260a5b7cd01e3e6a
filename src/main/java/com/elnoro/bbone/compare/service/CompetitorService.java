/*
 * Builds and sends the competitor API requests: loading a listing's competitor list, searching for
 * competitors and adding one. Each request puts its fields in a JSON object, Base64-encodes that
 * text through RequestManager, wraps it under a data key, adds the auth headers and runs as a
 * tagged StringRequest. List loads reply to this service, which parses them and reports to its
 * ComparePresenter. Search and add replies go straight to the caller's callback.
 */
package com.elnoro.bbone.compare.service;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.compare.presenter.ComparePresenter;
import com.elnoro.bbone.compare.modal.CompetitorListResult;
import com.elnoro.bbone.compare.modal.Competitor;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompetitorService implements ResponseCallback<String> {
    /**
     * Null when built with the no-arg constructor; such an instance fits search and add, whose
     * replies go to the caller's own callback.
     */
    private ComparePresenter presenter;

    public CompetitorService() {
    }

    public CompetitorService(ComparePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * This Gson skips static, transient and volatile fields; pretty printing only shapes output
     * and has no effect on parsing.
     */
    protected Gson createGson() {
        return new GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithModifiers(Modifier.VOLATILE, Modifier.TRANSIENT,
                        Modifier.STATIC).create();
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        // Only the list-load reply is handled here; a reply with any other tag is ignored.
        if (RequestTag.COMPETITION == response.requestTag) {

            CompetitorListResult listResult = createGson().fromJson(response.data, CompetitorListResult.class);
            // A body status other than 200 reaches the presenter as an error.
            if (listResult.getStatus() == 200) {
                presenter.deliverResponse(listResult);
            } else {
                // Example: a body status of 500 reaches the view as a VolleyError with the message
                // status 500.
                presenter.deliverError(new VolleyError("status " + listResult.getStatus()));
            }
        }
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        // Every transport error is forwarded, whatever its tag.
        presenter.deliverError(error);
    }

    /**
     * The query values depend on searchType: 1 reads what then where, 2 a website and 3 a phone
     * number, while any other type sends none. Passing fewer values than the type reads throws
     * ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
     */
    public void searchCompetitors(String listingId, int searchType, ResponseCallback<String> responseCallback, String... query) {

        Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
        try {
            // The login token sent as bblt comes from the location settings stored in the local
            // database.
            AppConfig appConfig = DatabaseManager.getInstance().loadLocationSettings();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("listingid", listingId);
            jsonObject.put("nToken", "");
            jsonObject.put("st", searchType);
            jsonObject.put("bblt", appConfig.getBbLoginToken());

            if (1 == searchType) {
                jsonObject.put("what", query[0]);
                jsonObject.put("where", query[1]);
            } else if (2 == searchType) {
                jsonObject.put("website", query[0]);
            } else if (3 == searchType) {
                jsonObject.put("phone", query[0]);
            }

            JSONObject bodyJsonObject = new JSONObject();
            // The inner JSON is not sent as it stands: its text is Base64-encoded and becomes the
            // only field, data, of the outer body.
            bodyJsonObject.put("data", RequestManager.encodeBase64(jsonObject.toString()));

            ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/appv1.0/competition/search", responseCallback);
            // This tag differs from COMPETITION, so cancelRequests leaves searches running.
            request.setRequestTag(RequestTag.COMPETITION_SEARCH);
            request.setHeaders(headers);
            request.setBody(bodyJsonObject.toString());

            request.execute(StringRequest.class);
        } catch (JSONException e) {
            // On a JSON error nothing is sent and the callback is never called, so a caller
            // waiting on it gets no reply.
            e.printStackTrace();
        }
    }

    /**
     * Sends the competitor's contact and location fields with the sales rep id and login token
     * from local settings; the reply goes to the given callback tagged COMPETITION_ADD.
     */
    public void addCompetitor(String listingId, Competitor competitor, ResponseCallback<String> responseCallback) {

        Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
        try {

            AppConfig appConfig = DatabaseManager.getInstance().loadLocationSettings();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("listingid", listingId);
            jsonObject.put("phone", competitor.getPhone());
            jsonObject.put("website", competitor.getWebsite());
            jsonObject.put("city", competitor.getCity());
            jsonObject.put("address", competitor.getAddress());
            jsonObject.put("salesrepid", appConfig.getSalesrepId());
            jsonObject.put("zip", competitor.getZip());
            jsonObject.put("business", competitor.getBusiness());
            jsonObject.put("state", competitor.getState());
            jsonObject.put("bblt", appConfig.getBbLoginToken());


            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("data", RequestManager.encodeBase64(jsonObject.toString()));


            ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/appv1.0/competition/add", responseCallback);
            request.setRequestTag(RequestTag.COMPETITION_ADD);
            request.setHeaders(headers);
            request.setBody(bodyJsonObject.toString());

            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadCompetitor(String listingId) {

        Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("listingid", listingId);

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("data", RequestManager.encodeBase64(jsonObject.toString()));

            // This service is its own callback here, so list replies pass through onSuccess and
            // onError on their way to the presenter.
            ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/appv1.0/competition", this);
            request.setRequestTag(RequestTag.COMPETITION);
            request.setHeaders(headers);
            request.setBody(bodyJsonObject.toString());

            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void cancelRequests() {
        // Cancels queued list loads by tag, including ones sent by other service instances; search
        // and add requests carry other tags and are unaffected.
        RequestManager.getInstance().cancelRequests(RequestTag.COMPETITION);
    }
}
