/*
 * Sends one event by wrapping it in a one-element list for BulkEventRequest, with itself as the
 * response callback. A new request object is made per event, and both callbacks only log the
 * outcome, so callers learn nothing about success or failure.
 */
package com.elnoro.bbone.events;

import android.util.Log;

import com.android.volley.VolleyError;
import com.elnoro.bbone.events.api.BulkEventRequest;
import com.elnoro.bbone.events.model.EventItem;
import com.elnoro.bbone.network.ApiResponse;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class EventSender implements ResponseCallback<String> {

    private static final String TAG = EventSender.class.getSimpleName();


    public void sendEvent(EventItem item) {
        List<EventItem> items = new ArrayList<>();
        items.add(item);
        new BulkEventRequest(EventSender.this).send(items);

    }

    @Override
    public void onSuccess(ApiResponse<String> response) {

        Log.d(TAG, "OnSucess :: Called");
    }

    @Override
    public void onError(RequestTag requestTag, VolleyError t) {
        Log.d(TAG, "OnFailure :: " + t);

    }
}
