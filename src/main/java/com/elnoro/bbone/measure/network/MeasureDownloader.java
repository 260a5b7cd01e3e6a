/*
 * Builds and sends the measure request for one listing and turns the reply into a MeasureResponse
 * for the presenter. fetchMeasure puts the listing id in a JSON object, passes its text through
 * RequestManager.encodeBase64, wraps that under "data", and sends it with the auth headers under
 * RequestTag.MEASURE. Replies come back through the ResponseCallback methods: a successful reply
 * is parsed with Gson and handed to deliverMeasure, while a request error or a parse failure goes
 * to deliverFailure. The tag ties together sending, reply filtering and cancelRequests.
 */
package com.elnoro.bbone.measure.network;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.measure.model.MeasureResponse;
import com.elnoro.bbone.measure.presenter.MeasurePresenter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureDownloader implements ResponseCallback<String> {

    private final MeasurePresenter presenter;

    public MeasureDownloader(MeasurePresenter measurePresenter) {
        presenter = measurePresenter;
    }

    /**
     * Builds a new Gson on each call; fields marked static, transient or volatile are skipped, and
     * pretty printing only affects output, not parsing.
     */
    protected Gson createGson() {
        return new GsonBuilder().setPrettyPrinting().excludeFieldsWithModifiers(Modifier.VOLATILE, Modifier.TRANSIENT, Modifier.STATIC).create();
    }

    public void fetchMeasure(String listingId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("listingid", listingId);
            JSONObject requestObj = new JSONObject();
            requestObj.put("data", RequestManager.encodeBase64(obj.toString()));

            final String measureUrl = "https://mw.service.example/v1.0/profile/summary";
            Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();

            ApiRequest<String> apiRequest = new ApiRequest<>(measureUrl, this);
            apiRequest.setHeaders(headers);
            apiRequest.setBody(requestObj.toString());
            apiRequest.setRequestTag(RequestTag.MEASURE);
            apiRequest.execute(StringRequest.class);

        } catch (JSONException e) {
            // After a JSONException no request goes out, so neither presenter callback runs.
            e.printStackTrace();
        }
    }

    public void cancelRequests() {
        RequestManager.getInstance().cancelRequests(RequestTag.MEASURE);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        // Replies carrying any other tag are ignored and deliver nothing.
        if (response.requestTag == RequestTag.MEASURE) {
            try {
                // A parse failure is reported like a request failure.
                MeasureResponse result = createGson().fromJson(response.data, MeasureResponse.class);
                presenter.deliverMeasure(result);
            } catch (Exception e) {
                e.printStackTrace();
                presenter.deliverFailure(e);
            }
        }
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        presenter.deliverFailure(error);

    }
}
