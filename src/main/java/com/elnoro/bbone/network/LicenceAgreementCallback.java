/*
 * Records the user's acceptance of the licence agreement on the backend and tells
 * LicenceAgreementPresenter whether it worked. sendLicenceAgreement posts an authorised user
 * update through ApiRequest. onSuccess reads the JSON reply's status and message, and failures
 * after sending show a message, null when no server text is available.
 */
package com.elnoro.bbone.network;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.features.LicenceAgreementPresenter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenceAgreementCallback implements ResponseCallback<String> {

    private final LicenceAgreementPresenter licenceView;

    public LicenceAgreementCallback(LicenceAgreementPresenter licenceView) {
        this.licenceView = licenceView;
    }

    public void sendLicenceAgreement() {
        try {
            Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
            String url = "https://mw.service.example/bbonev1.0/user/update";
            ApiRequest<String> request = new ApiRequest<>(url, this);
            request.setHeaders(headers);

            AppConfig loginData = DatabaseManager.getInstance().loadLocationSettings();
            JSONObject jsonRequest = new JSONObject();
            // The flag is sent as the string "1", then Base64-encoded together with the location
            // token inside a "data" wrapper.
            jsonRequest.put("is_licence_agreement", "1");
            jsonRequest.put("bblt", loginData.getLocationToken());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", RequestManager.encodeBase64(jsonRequest.toString()));
            request.setBody(jsonObject.toString());
            request.setRequestTag(RequestTag.LICENCE_AGREEMENT);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        // Replies under any other tag are ignored.
        if (response.requestTag == RequestTag.LICENCE_AGREEMENT) {
            try {
                JSONObject jsonObject = new JSONObject(response.data);
                if (jsonObject.getInt("status") == 200) {
                    licenceView.acceptLicenceAgreement();
                } else {
                    // Non-200 replies show the server's "message" text; a reply without that field
                    // throws and falls into the catch, showing null.
                    String error = jsonObject.getString("message");
                    licenceView.showMessage(error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON shows a null message, the same as a transport error below.
                licenceView.showMessage(null);
            }
        }
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        licenceView.showMessage(null);
    }
}
