/*
 * Receives a token validation's outcome: either the new AppConfig or an error under a tag.
 */
package com.elnoro.bbone.network;

import com.android.volley.VolleyError;
import com.elnoro.bbone.model.AppConfig;

public interface LoginCallback {
    void onLoginSuccess(AppConfig config);
    void onError(RequestTag requestTag, VolleyError error);
}
