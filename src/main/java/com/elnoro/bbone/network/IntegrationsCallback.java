/*
 * Fetches the device's integrated services for the sign-in flow and reports the outcome to
 * SignInFlowPresenter. fetchIntegratedServices sends an authorised POST through ApiRequest, so the
 * daily token validation may run first. onSuccess parses the reply with Gson, and onError maps
 * transport failures to numeric codes.
 */
package com.elnoro.bbone.network;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.model.IntegrationsResponse;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.elnoro.bbone.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationsCallback implements ResponseCallback<String> {

    private SignInFlowPresenter signInView;

    public IntegrationsCallback(SignInFlowPresenter signInView) {
        this.signInView = signInView;
    }


    public void fetchIntegratedServices() {
        try {
            Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
            String url = "https://mw.service.example/bbonev1.0/device/integrations";
            ApiRequest<String> request = new ApiRequest<>(url, this);
            request.setHeaders(headers);

            String elnoroToken = null;
            AppConfig loginData = DatabaseManager.getInstance().loadLocationSettings();
            // The body is a JSON object whose single "data" field holds the Base64 of another JSON
            // object carrying the stored location token and the app identifier. The stored config
            // is read at build time.
            JSONObject tokenJsonObject = new JSONObject();
            Logger.d("BBRequest", "getIntegratedServices....called");
            tokenJsonObject.put("bblt", loginData.getLocationToken());
            tokenJsonObject.put("app_identifier", "YOUR_APP_IDENTIFIER");
            elnoroToken = tokenJsonObject.toString();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", RequestManager.encodeBase64(elnoroToken));
            request.setBody(jsonObject.toString());
            request.setRequestTag(RequestTag.INTEGRATED_SERVICES);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        Gson gson = new GsonBuilder().create();
        IntegrationsResponse integrationsResponse = gson.fromJson(response.data, IntegrationsResponse.class);

        // A parsed status other than 200 is reported as error code -1.
        if (integrationsResponse.getStatus() == 200) {
            signInView.handleResponse(RequestTag.INTEGRATED_SERVICES, integrationsResponse);
        } else {
            signInView.handleError(RequestTag.INTEGRATED_SERVICES, -1);
        }
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {

        // Gives 666 for a missing error or a network, no-connection or timeout failure, and 777
        // for anything else, such as a server error status.
        if (error == null || error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError) {
            signInView.handleError(requestTag, 666);
        } else {
            signInView.handleError(requestTag, 777);
        }
    }
}
