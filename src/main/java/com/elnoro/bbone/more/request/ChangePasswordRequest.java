/*
 * Sends a change-password call for ChangePasswordPresenter and passes the reply text or the Volley
 * error back to it. The current password, the new password and the stored login token go into a
 * JSON object. That object is Base64-encoded and wrapped under a single "data" key, then sent with
 * the shared auth headers and the CHANGEPASSWORD tag. One instance serves one call and keeps the
 * last reply text in response.
 */
package com.elnoro.bbone.more.request;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.more.presenter.ChangePasswordPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest {
    String response;
    public String url = "https://mw.example/v1.0/user/changepassword";
    private final ChangePasswordPresenter presenter;

    public ChangePasswordRequest(ChangePasswordPresenter presenter) {
        this.presenter = presenter;
    }

    public void changePassword(String currentPwd, String newPwd) throws JSONException {


        RequestManager requestManager = RequestManager.getInstance();
        ApiRequest rqst = new ApiRequest<String>(url,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        // The reply text is kept on the instance before the presenter parses it.
                        ChangePasswordRequest.this.response = response.data;
                        presenter.handleResponse(response.data);

                    }

                    @Override
                    public void onError(RequestTag type, VolleyError error) {
                        presenter.onError(error);
                    }

                });


        rqst.setHeaders(requestManager.getAuthHeaders());
        JSONObject requestBody = new JSONObject();
        requestBody.put("currentPassword", currentPwd);
        // The token comes from the locally stored AppConfig, not from the caller.
        requestBody.put("bblt", DatabaseManager.getInstance().loadLocationSettings().getBbLoginToken());
        requestBody.put("newPassword", newPwd);
        JSONObject rootWrapper = new JSONObject();
        // The server sees only {"data": "<Base64 of the inner JSON>"}, never the raw fields.
        rootWrapper.put("data", RequestManager.encodeBase64(requestBody.toString()));

        rqst.setBody(rootWrapper.toString());
        rqst.setRequestTag(RequestTag.CHANGEPASSWORD);
        // StringRequest.class selects a string reply, which matches the String type of the
        // callback.
        rqst.execute(StringRequest.class);

    }


}
