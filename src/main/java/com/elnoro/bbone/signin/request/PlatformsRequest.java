/*
 * Fetches the platform list for the sign-in flow and reports to SignInFlowPresenter through
 * handleResponse or handleError, passing the request's tag each time. fetchPlatforms sends a
 * request with auth headers, tagged PLATFORM_SETTINGS and with this object as the callback.
 * onSuccess maps the body through Gson into PlatformsResponse. Between them the two callbacks turn
 * each failure into code 666 or 777.
 */
package com.elnoro.bbone.signin.request;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.utils.Logger;
import com.elnoro.bbone.signin.model.PlatformsResponse;
import com.elnoro.bbone.signin.presenter.SignInFlowPresenter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class PlatformsRequest implements ResponseCallback<String> {

    private final SignInFlowPresenter presenter;
    private static final String TAG = PlatformsRequest.class.getSimpleName();

    public PlatformsRequest(SignInFlowPresenter presenter) {
        this.presenter = presenter;
    }

    public void fetchPlatforms() {
        Logger.d("BBRequest", "getPlatforms....called");
        // Auth headers are taken from RequestManager when the fetch starts, not when this object
        // is built.
        Map<String, String> authHeaders = RequestManager.getInstance().getAuthHeaders();
        ApiRequest<String> request = new ApiRequest<>("https://mw.service.example/bbonev1.0/platforms", this);
        request.setHeaders(authHeaders);
        request.setRequestTag(RequestTag.PLATFORM_SETTINGS);
        request.execute(StringRequest.class);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        // The "" + prefix makes a null body log as the text null instead of throwing.
        Logger.d(TAG, "" + response.data);
        Gson gson = new GsonBuilder().create();
        PlatformsResponse platformsResponse;
        try {
            platformsResponse = gson.fromJson(response.data, PlatformsResponse.class);
        } catch (JsonSyntaxException e) {
            platformsResponse = null;
        }
        // Only status 200 reaches the presenter as a response; any other status, or an empty or
        // malformed body, is reported as 777.
        if (platformsResponse != null && platformsResponse.getStatus() == 200) {
            presenter.handleResponse(response.requestTag, platformsResponse);
        } else {
            presenter.handleError(response.requestTag, 777);
        }
    }

    // 666: no error details or no network connection, 777: any other failure
    @Override
    public void onError(RequestTag tag, VolleyError error) {
        // Example: a NoConnectionError or a null error gives 666, while a server error or a
        // timeout error, neither a NetworkError, gives 777.
        if (error == null || error instanceof NetworkError ||
                error instanceof NoConnectionError) {
            presenter.handleError(tag, 666);
        } else {
            presenter.handleError(tag, 777);
        }
    }
}
