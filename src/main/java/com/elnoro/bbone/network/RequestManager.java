/*
 * Process-wide helper for the app's Volley networking: a lazily created singleton holding one
 * shared request queue, plus static helpers for Base64 and error codes. Requests reach a queue
 * through addToRequestQueue, which sets their timeout and retries and tags them so cancelRequests
 * can drop them. Parallel requests get a fresh queue of their own instead. getAuthHeaders builds
 * JSON and bearer-token headers from the stored config on each call.
 */
package com.elnoro.bbone.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();
    public RequestQueue requestQueue;
    private static RequestManager instance;

    private ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        // Without a sizeOf override the LruCache counts entries, so it holds at most 10 bitmaps
        // keyed by URL.
        private final LruCache<String, Bitmap> cache = new LruCache<>(10);

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }
    };

    private RequestManager() {
    }


    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public Map<String, String> getAuthHeaders() {
        // A new map is built on each call, so callers such as ApiRequest may change it without
        // affecting others.
        Map<String, String> headers = new HashMap<String, String>();

        long startTime = System.currentTimeMillis();
        AppConfig loginData = DatabaseManager.getInstance().loadLocationSettings();
        Logger.d("BBRequest", "loginData:" + (System.currentTimeMillis() - startTime) + " " + loginData);
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + loginData.getAccessToken());
        return headers;
    }

    public Map<String, String> getJsonHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    public static String encodeBase64(String input) {
        String encodedInput = null;
        try {
            byte[] data = input.getBytes("UTF-8");
            // NO_WRAP leaves out line breaks, so the encoded text sits on one line inside a JSON
            // string.
            encodedInput = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedInput;
    }

    /** 666: no error details or no network connection, 777: any other failure. */
    public static int errorCode(VolleyError error) {
        // For example, a TimeoutError is not a NetworkError and yields 777.
        return error == null || error instanceof NetworkError ? 666 : 777;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(BBOneApplication.getInstance());
        }
        return requestQueue;
    }

    public RequestQueue addToRequestQueue(Request request, String tag, boolean isParallel) {
        Logger.d(TAG, "tag:" + tag + " isParallel..." + isParallel);
        // Sets a 15 s timeout, no retries and a backoff multiplier of 1.0, replacing whatever
        // policy the request had.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
        RequestQueue queue;
        if (!isParallel) {
            queue = getRequestQueue();
        } else {
            // Creates a new queue per parallel request. cancelRequests and cancelRequestsByTag
            // only reach the shared queue, so they do not cancel these requests.
            queue = Volley.newRequestQueue(BBOneApplication.getInstance());
        }
        // cancelAll matches on this tag; ApiRequest passes the RequestTag name unless setTag
        // overrode it.
        request.setTag(tag);
        queue.add(request);
        return queue;
    }

    public void cancelRequests(RequestTag requestTag) {
        if (getRequestQueue() != null) {
            // getRequestQueue creates the shared queue if needed, so cancelling before any request
            // has been sent still builds one.
            getRequestQueue().cancelAll(requestTag.name());
        }
    }

    public void cancelRequestsByTag(String tag) {
        if (getRequestQueue() != null) {
            getRequestQueue().cancelAll(tag);
        }
    }
}
