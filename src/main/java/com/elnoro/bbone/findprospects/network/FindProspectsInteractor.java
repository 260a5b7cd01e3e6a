/*
 * Sends two authenticated requests, one for the sign-in flow's prospect categories and one for the
 * find-prospects category filter, and is itself the callback for both. onSuccess and onError route
 * each answer by its request tag: FP_CONTENT goes to the find-prospects presenter, and every other
 * tag goes to the sign-in presenter. Each constructor sets only one presenter, so an instance
 * built for sign-in can only serve fetchCategories and one built for find-prospects only
 * loadProspects.
 */
package com.elnoro.bbone.findprospects.network;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.findprospects.modal.ResultsResponse;
import com.elnoro.bbone.findprospects.modal.fpSettings.FPSettingsResponse;
import com.elnoro.bbone.findprospects.presenter.FindProspectsPresenter;
import com.elnoro.bbone.listings.modal.CategoriesResponse;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.UserSettings;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the prospect categories for the sign-in setup chain (reported under PROSPECT_CATEGORIES),
 * and the find-prospects category filter (public and private categories with their counts) for
 * the user's partner, country and language (reported under FP_CONTENT).
 */
public class FindProspectsInteractor implements ResponseCallback<String> {

    /**
     * Set only by the sign-in constructor; null in an instance built for find-prospects.
     */
    private SignInFlowPresenter signInPresenter;

    /**
     * Set only by the find-prospects constructor; null in an instance built for sign-in.
     */
    private FindProspectsPresenter prospectsPresenter;

    public FindProspectsInteractor(SignInFlowPresenter presenter) {
        this.signInPresenter = presenter;
    }

    public FindProspectsInteractor(FindProspectsPresenter presenter) {
        this.prospectsPresenter = presenter;
    }

    public void fetchCategories() {
        ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/prospect/categories", this);
        // No method or body is set, so this request goes out with ApiRequest's defaults and only
        // the auth headers added.
        request.setHeaders(RequestManager.getInstance().getAuthHeaders());
        request.setRequestTag(RequestTag.PROSPECT_CATEGORIES);
        request.execute(StringRequest.class);
    }

    /**
     * POST {"data": base64({"partner_id", "country_code", "lang"})} with the bearer token; the
     * answer comes back under FP_CONTENT.
     */
    public void loadProspects(AppConfig appConfig, UserSettings userSettings, FPSettingsResponse fpSettings) {
        try {
            JSONObject data = new JSONObject();
            data.put("partner_id", appConfig.getPartnerId());
            data.put("country_code", userSettings.getCountryCode());
            // getLanguage() must not return null; a NullPointerException here is not caught by the
            // JSONException handler below.
            data.put("lang", fpSettings.getLanguage().getLanguageCode());
            JSONObject body = new JSONObject();
            // The JSON text of the three fields is base64-encoded and sent as the single "data"
            // string, so the server sees the fields only after decoding.
            body.put("data", RequestManager.encodeBase64(data.toString()));
            ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/user/fpcategories", this);
            request.setMethod(Request.Method.POST);
            request.setHeaders(RequestManager.getInstance().getAuthHeaders());
            request.setBody(body.toString());
            request.setRequestTag(RequestTag.FP_CONTENT);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            // If the JSON cannot be built, nothing is sent and the presenter gets code 777 right
            // away.
            prospectsPresenter.showError(777);
        }
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        if (response.requestTag == RequestTag.FP_CONTENT) {
            ResultsResponse results = new Gson().fromJson(response.data, ResultsResponse.class);
            // Results are shown only when the body parsed, the status is 200 and a results list is
            // present. Gson returns null for an empty body; that case, any other status and a
            // missing list all report 777.
            if (results != null && results.getStatus() == 200 && results.getResults() != null) {
                prospectsPresenter.showResults(results);
            } else {
                prospectsPresenter.showError(777);
            }
        } else {
            // Any tag other than FP_CONTENT is parsed as the categories answer. Status 200 passes
            // the parsed response to the sign-in presenter under PROSPECT_CATEGORIES, and any
            // other status reports 777 under the same tag.
            CategoriesResponse categoriesResponse = new Gson().fromJson(response.data, CategoriesResponse.class);
            if (categoriesResponse.getStatus() == 200) {
                signInPresenter.handleResponse(RequestTag.PROSPECT_CATEGORIES, categoriesResponse);
            } else {
                signInPresenter.handleError(RequestTag.PROSPECT_CATEGORIES, 777);
            }
        }
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        // RequestManager.errorCode turns the Volley error into a numeric code. Sign-in errors keep
        // the tag the request carried.
        int code = RequestManager.errorCode(error);
        if (requestTag == RequestTag.FP_CONTENT) {
            prospectsPresenter.showError(code);
        } else {
            signInPresenter.handleError(requestTag, code);
        }
    }
}
