/*
 * Checks the stored access token by calling the login endpoint with the current auth headers, then
 * reports to a LoginCallback, which for ApiRequest resends the held request. The login URL is
 * exempt from ApiRequest's daily check, so this call never starts another validation.
 */
package com.elnoro.bbone.network;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.utils.Logger;
import com.google.gson.Gson;

import java.util.Map;

public class TokenValidator implements ResponseCallback<String> {

    private static final String TAG = TokenValidator.class.getSimpleName();
    private final LoginCallback loginCallback;

    public TokenValidator(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void validateToken() {
        Map<String, String> headers = RequestManager.getInstance().getAuthHeaders();
        String url = "https://mw.service.example/bbonev1.0/user/login";
        ApiRequest<String> request = new ApiRequest<>(url, this);
        request.setHeaders(headers);
        request.setRequestTag(RequestTag.VALIDATE_TOKEN);
        request.setTag(RequestTag.VALIDATE_TOKEN.name());
        request.execute(StringRequest.class);
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
        Logger.d(TAG, response.data);
        Gson gson = new Gson();
        // An empty body makes Gson return null, which is reported like a non-200 status.
        AppConfig config = gson.fromJson(response.data, AppConfig.class);
        if (config != null && config.getStatus() == 200) {
            // The parsed config goes to the callback, which for ApiRequest stores it as the new
            // login data.
            loginCallback.onLoginSuccess(config);
        } else {
            loginCallback.onError(RequestTag.VALIDATE_TOKEN, null);
        }
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        // The error is always reported under VALIDATE_TOKEN, whatever tag arrived.
        loginCallback.onError(RequestTag.VALIDATE_TOKEN, error);
    }
}
