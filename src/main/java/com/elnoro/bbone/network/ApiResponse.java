/*
 * Carries one successful result to a ResponseCallback: the caller's tag, the Volley request that
 * produced it, and the response data.
 */
package com.elnoro.bbone.network;

import com.android.volley.Request;

public class ApiResponse<T> {

    private static final String TAG = ApiResponse.class.getSimpleName();
    public Request<T> request;
    public RequestTag requestTag;
    public T data;

    public ApiResponse(RequestTag requestTag, Request<T> request, T data) {
        this.requestTag = requestTag;
        this.data = data;
        this.request = request;
    }

}
