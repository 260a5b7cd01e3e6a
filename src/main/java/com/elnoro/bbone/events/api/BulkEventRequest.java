/*
 * Builds and posts a batch of events. send reads the stored AppConfig and has buildPayload turn
 * the events into a Base64-encoded JSON array. It then appends the app name, login type and
 * payload as query parameters to the url field and executes a POST ApiRequest tagged as an events
 * request. buildPayload makes one JSON object per event, combining the event's key and listing id
 * with ids from the config and device details from Build and Settings.Secure.
 */
package com.elnoro.bbone.events.api;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.elnoro.bbone.BBOneApplication;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.events.model.EventItem;
import com.elnoro.bbone.model.AppConfig;
import com.elnoro.bbone.network.ApiRequest;
import com.elnoro.bbone.network.RequestManager;
import com.elnoro.bbone.network.RequestTag;
import com.elnoro.bbone.network.ResponseCallback;
import com.elnoro.bbone.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request that sends a list of events in bulk to the events web service.
 * The events are encoded and sent in the jsonData parameter of the URL.
 */
public class BulkEventRequest {

    private static final String TAG = BulkEventRequest.class.getSimpleName();

    /**
     * Listener to call when response is received from the volley
     */
    private final ResponseCallback<String> listener;

    /**
     * URL of the API Call
     */
    public String url = "https://events.example:8442/webservices/events_v3.php" +
            "?type=event" +
            "&subtype=ecbulk" +
            "&dtype=phone";

    /**
     * Constructor
     *
     * @param listener {@link #listener}
     */
    public BulkEventRequest(ResponseCallback<String> listener) {
        this.listener = listener;
    }

    /**
     * Bulk Push Base on provided data
     *
     * @param items the events to send
     */
    public void send(List<EventItem> items) {
        Log.e("SEND BULK DATA", "CALLED");
        // The config supplies the partner, user and sales rep ids and whether the user is a sales
        // rep.
        AppConfig appConfig = DatabaseManager.getInstance().loadLocationSettings();

        // If building fails, buildPayload returns null, and string concatenation then appends it
        // as the text null.
        String encodedBase64 = buildPayload(appConfig, items);
        // labelRes is the integer resource id of the app label, so this parameter carries a number
        // rather than the label text.
        url += "&app_name=" + BBOneApplication.getInstance().getApplicationInfo().labelRes;
        url += "&login_type=" + (appConfig.isSalesRep() ? "salesrep" : "customer");
        // The encoded events travel in the query string of the URL.
        url += "&jsonData=" + encodedBase64;
        Logger.debug("JSON STRING", encodedBase64);
        ApiRequest<String> request = new ApiRequest<>(url, listener);
        request.setRequestTag(RequestTag.EVENTS_TAG);
        request.setMethod(Request.Method.POST);
        request.execute(StringRequest.class);
    }

    /**
     * Items keep their list order in the array, and an empty list still yields an encoded empty
     * JSON array.
     */
    public String buildPayload(AppConfig appConfig, List<EventItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (EventItem item : items) {
                JSONObject json = new JSONObject();
                json.put("webserviceVersion", "bbone1.0");
                json.put("dtype", "phone");
                // eventKey and listingId are the only values taken from the item; every other
                // field comes from the config, the device or the clock.
                json.put("eventKey", item.eventKey);
                json.put("partnerId", appConfig.getPartnerId());
                json.put("deviceToken", "1231231231");
                json.put("longitude", "0");
                json.put("latitude", "0");
                json.put("osVersion", Build.VERSION.RELEASE);
                json.put("eventGesture", "0");
                // ANDROID_ID from Settings.Secure identifies this device.
                json.put("deviceUDID", Settings.Secure.getString(BBOneApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
                json.put("deviceModel", "Android");
                json.put("isSimulator", 1);
                // A sales rep reports their own user id, while a customer reports the sales rep id
                // stored in the config.
                json.put("salesrepId", appConfig.isSalesRep() ? appConfig.getUserId() : appConfig.getSalesrepId());
                Calendar cal = Calendar.getInstance();
                // The time is read and formatted anew for each item, in the default locale, so
                // items in one batch can carry different times.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a");
                json.put("deviceDate", dateFormat.format(cal.getTime()));
                json.put("manufacturer", Build.MANUFACTURER);
                // A null listing id is sent as an empty string, since org.json's put removes the
                // key when the value is null.
                json.put("listingId", item.listingId != null ? item.listingId : "");
                json.put("appVersion", "1.1");
                json.put("phoneNumber", "-");
                json.put("syncStatus", "1");
                Log.d(TAG, "Event...." + item.eventKey);
                array.put(json);

            }
            // The whole array is serialized once and encoded by RequestManager.
            return RequestManager.encodeBase64(array.toString());
        } catch (JSONException e) {
            // On a JSON error the whole batch is dropped and null is returned.
            e.printStackTrace();
            return null;
        }
    }
}
