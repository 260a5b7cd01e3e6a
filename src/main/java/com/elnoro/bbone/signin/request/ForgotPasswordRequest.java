/*
 * Sends a password-reset request for one username and hands the outcome to
 * ForgotPasswordPresenter. requestPasswordReset builds the payload, Base64-encodes it into a data
 * field and starts the request with this object as the callback. The network layer then calls
 * onSuccess or onError, and each forwards straight to the presenter.
 */
package com.elnoro.bbone.signin.request;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.signin.presenter.ForgotPasswordPresenter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordRequest implements ResponseCallback<String> {

    private final ForgotPasswordPresenter presenter;

    public ForgotPasswordRequest(ForgotPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    public void requestPasswordReset(String userName) {
        try {
            JSONObject data = new JSONObject();
            data.put("username", userName);
            // The stored login token is sent as bblt and is read from the saved location settings
            // when the call is made, not when the object is built.
            data.put("bblt", DatabaseManager.getInstance().loadLocationSettings().getBbLoginToken());

            JSONObject body = new JSONObject();
            body.put("data", RequestManager.encodeBase64(data.toString()));
            Map<String, String> requestHeaders = RequestManager.getInstance().getJsonHeaders();
            ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/user/forgotpassword", this);
            request.setBody(body.toString());
            request.setHeaders(requestHeaders);
            request.setRequestTag(RequestTag.FORGOT_PASSWORD);
            request.execute(StringRequest.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        Gson gson = new GsonBuilder().create();
        // The body is decoded only as a BaseResponse and passed on whatever its status, so the
        // presenter decides whether the reset succeeded.
        BaseResponse baseResponse = gson.fromJson(response.data, BaseResponse.class);
        presenter.onResponse(baseResponse);
    }

    @Override
    public void onError(RequestTag tag, VolleyError error) {
        presenter.onError(error);
    }
}
