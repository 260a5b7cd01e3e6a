/*
 * Receives a request's outcome: the wrapped data on success, or the tag and Volley error on
 * failure.
 */
package com.elnoro.bbone.network;

import com.android.volley.VolleyError;

public interface ResponseCallback<T> {

    void onSuccess(ApiResponse<T> response);

    void onError(RequestTag requestTag, VolleyError error);
}
