/*
 * Wraps one Volley call to the app's backend. Callers set the URL, headers, params or body and a
 * tag, then call execute, and the result reaches their ResponseCallback through onResponse or
 * onErrorResponse. Before an authorised call to the main API other than login, execute reads the
 * stored last-call timestamp. When a day or more has passed, it runs a TokenValidator bound to
 * this object instead of sending. That validator's onLoginSuccess stores the new config and
 * timestamp and calls execute again, while a failed validation ends in the caller's onError.
 * Headers and params pick up the latest stored tokens each time Volley reads them.
 */
package com.elnoro.bbone.network;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.utils.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiRequest<T> implements com.android.volley.Response.ErrorListener, Response.Listener, LoginCallback {

    private static final String TAG = ApiRequest.class.getSimpleName();
    /**
     * requestTag is what callbacks receive. tag is the Volley queue tag used for cancelling;
     * setRequestTag sets it to requestTag's name unless setTag is called afterwards.
     */
    private RequestTag requestTag;
    private String tag;
    private boolean parallel;
    private int method;
    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private ResponseCallback<T> callback;
    private String body;
    /**
     * Kept so onLoginSuccess can rerun execute with the same argument after a validation.
     */
    private Class requestClass;
    /**
     * Set only when the request is actually queued, and handed to callbacks inside ApiResponse.
     */
    private Request<T> request;
    /**
     * One validator per request, with this object as its LoginCallback.
     */
    private final TokenValidator tokenValidator;

    public ApiRequest(String url, ResponseCallback<T> callback) {
        this.url = url;
        Logger.d(TAG, "Url: " + url);
        // POST unless setMethod changes it.
        this.method = Request.Method.POST;
        this.callback = callback;
        this.tokenValidator = new TokenValidator(this);
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        for (String key : params.keySet()) {
            // Logs each param with the value under "lt" masked. The map must not be null, since
            // its keys are iterated.
            Logger.d(TAG, "Params: " + key + ":" + ("lt".equals(key) ? "***" : params.get(key)));
        }
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        for (String key : headers.keySet()) {
            // The Authorization value is masked in the log.
            Logger.d(TAG, "Header: " + key + ":" + ("Authorization".equals(key) ? "***" : headers.get(key)));
        }
        this.headers = headers;
    }

    public void setRequestTag(RequestTag requestTag) {
        Logger.d(TAG, "RequesrTag: " + requestTag.name());
        this.requestTag = requestTag;
        // A later setTag call replaces this name as the queue tag.
        setTag(requestTag.name());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    @SuppressWarnings("unchecked")
    private Request createRequest(Class clazz, Response.Listener successListener, Response.ErrorListener errorListener) {
        Request volleyRequest = null;
        // clazz.getClass() is Class itself and StringRequest.class is a Class object, so this test
        // holds for any argument. A StringRequest is built every time, with this object as both
        // listeners.
        if (clazz.getClass().isInstance(StringRequest.class)) {
            volleyRequest = createStringRequest((Response.Listener<String>) this, this);
        } else if (clazz.getClass().isInstance(JsonObjectRequest.class)) {
        } else if (clazz.getClass().isInstance(JsonArrayRequest.class)) {
        }
        return volleyRequest;
    }

    private StringRequest createStringRequest(Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(method, url, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Rewrites the Authorization value from the stored config each time Volley reads
                // headers, so a token saved by onLoginSuccess is used when the request is sent
                // again. The caller's map is changed in place.
                if (headers != null && headers.containsKey("Authorization")) {
                    AppConfig loginData = DatabaseManager.getInstance().loadLocationSettings();
                    if (loginData != null) {
                        headers.put("Authorization", "Bearer " + loginData.getAccessToken());
                    }
                }
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Same refresh for the login token, only when an "lt" key is already present.
                if (params != null && params.containsKey("lt")) {
                    AppConfig loginData = DatabaseManager.getInstance().loadLocationSettings();
                    if (loginData != null) {
                        params.put("lt", loginData.getLocationToken());
                    }
                }
                // Volley builds a form body from these params only when getBody falls through to
                // super, that is when no body was set.
                return params != null ? params : super.getParams();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset.
                return body != null ? body.getBytes() : super.getBody();
            }
        };
        return stringRequest;
    }

    public void setBody(String body) {
        Logger.d(TAG, "Body: " + body);
        this.body = body;
    }

    public void execute(Class clazz) {
        this.requestClass = clazz;
        /* For BBOne API calls other than login that carry the token, the token is validated first
        * when the stored call timestamp says so; the request is sent again once the validation succeeds.*/
        if (url.startsWith("https://mw.service.example") && !url.startsWith("https://mw.service.example/bbonev1.0/user/login")
                && headers != null && headers.containsKey("Authorization")) {

            // The login URL is excluded so the validator's own request to it does not start
            // another validation. For example, with no stored timestamp the default 0 gives a span
            // of decades and validation runs. Thirty hours gives toDays 1, so validation runs;
            // twenty-three hours gives 0 and the request goes straight out.
            Long now = System.currentTimeMillis();
            Long timeSinceLastBBOBEAPICall = now - BBOneApplication.getInstance().getPreferences().getLong("last_bbobeapi_call_timestamp", 0L);
            Long days = TimeUnit.MILLISECONDS.toDays(timeSinceLastBBOBEAPICall);
            if (days >= 1L) {
                tokenValidator.validateToken();
                // Returning here leaves request unset; the original call is queued only after
                // onLoginSuccess reruns execute.
                return;
            }
        }

        request = createRequest(clazz, this, this);
        // tag and parallel choose the Volley cancel tag and whether the shared queue is used.
        RequestManager.getInstance().addToRequestQueue(request, tag, parallel);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d(TAG, "error....." + requestTag + " :" + error);
        if (callback != null) {
            // The callback receives this request's own requestTag.
            callback.onError(requestTag, error);
        }
    }

    @Override
    public void onResponse(Object response) {
        Logger.d(TAG, "success....." + requestTag + " :" + response);
        if (callback != null) {
            // The response is cast unchecked to T; with the StringRequest built here it is a
            // String.
            callback.onSuccess(new ApiResponse<T>(requestTag, request, (T) response));
        }
    }

    /**
     * A failed validation stops here: the pending request is not sent, and its callback gets the
     * validation's error under the request's own tag.
     */
    @Override
    public void onError(RequestTag requestTag, VolleyError error) {
        onErrorResponse(error);
    }

    @Override
    public void onLoginSuccess(AppConfig config) {
        // The timestamp is written before execute runs again, so the one-day check yields 0 days
        // and the request is queued rather than validated a second time. Saving the config first
        // lets getHeaders and getParams read the fresh tokens.
        recordCallTimestamp();
        DatabaseManager.getInstance().saveLocationSettings(config);
        execute(requestClass);
    }

    private void recordCallTimestamp() {
        SharedPreferences prefs = BBOneApplication.getInstance().getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_bbobeapi_call_timestamp", System.currentTimeMillis());
        // apply updates the in-memory preferences at once and writes to disk later, so the rerun
        // of execute already sees the new value.
        editor.apply();
    }

}
