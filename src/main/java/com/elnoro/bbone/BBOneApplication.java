/*
 * Application subclass that keeps a static reference to itself, hands out the app's private
 * preferences and owns one Pusher connection. In onCreate, if the stored location settings already
 * hold a user id, it connects Pusher, subscribes to that user's channel and binds two events. Each
 * arriving event is logged and re-sent as a local broadcast carrying the channel, event name and
 * data as extras. initPusher can also be called later, for example after login, and only the first
 * call builds the connection.
 */
package com.elnoro.bbone;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.elnoro.bbone.database.DatabaseManager;
import com.elnoro.bbone.model.AppConfig;

/**
 * Base Application to handle the Singleton Objects Like Pusher
 *
 * @see Application
 */
public class BBOneApplication extends Application {
    /**
     * Elnoro One Application Instance
     */
    private static BBOneApplication instance;

    public static String lockTag = "Lock";

    /**
     * Single Object For Pusher
     */
    private Pusher pusher;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static accessors read this field, so they work only after onCreate has run; before
        // that getInstance returns null.
        instance = this;
        // The user channel needs a stored user; without one Pusher is started after login.
        if (DatabaseManager.getInstance().loadLocationSettings().getUserId() != null) {
            initPusher();
        }
    }

    /**
     * Return the Instance Object
     *
     * @return Application Instance Object
     */
    public static BBOneApplication getInstance() {
        return instance;
    }

    /**
     * Return the Shared Preferences Object of the Application
     *
     * @return Common Preferences
     */
    public static SharedPreferences getPreferences() {
        // Every caller gets the same private file named bbone_pref.
        return instance.getSharedPreferences("bbone_pref", MODE_PRIVATE);
    }

    /**
     * Initialization Of Pusher
     * It Subscribes the User Channel, it broadcasts the Event Data to the Listeners.
     */
    public void initPusher() {
        // pusher is assigned only here, so once a connection exists, later calls return without
        // reconnecting or binding the events a second time.
        if (pusher == null) {
            pusher = new Pusher("YOUR_PUSHER_APP_KEY");
            // Registering for ConnectionState.ALL passes every state change to this listener,
            // which only logs it.
            pusher.connect(new ConnectionEventListener() {
                @Override
                public void onConnectionStateChange(ConnectionStateChange change) {
                    if (change.getCurrentState() == ConnectionState.DISCONNECTED) {
                    }
                    Log.d("Pusher", "State changed to " + change.getCurrentState() + " from " + change.getPreviousState());
                }

                @Override
                public void onError(String message, String code, Exception e) {
                    Log.d("Pusher", "There was a problem connecting!" + code);
                    // For this one error code the listener asks the same Pusher to connect again;
                    // every other error is only logged.
                    if ("4200".equals(code)) {
                        pusher.connect();
                    }
                }
            }, ConnectionState.ALL);
            AppConfig config = DatabaseManager.getInstance().loadLocationSettings();
            // The channel name ends with the stored user id, so user 42 listens on
            // LIVE_PUSHER_CHANNEL_USER_42.
            Channel channelSalesrepEvents = pusher.subscribe("LIVE_PUSHER_CHANNEL_USER_" + config.getUserId());

            channelSalesrepEvents.bind("listing_generated", new SubscriptionEventListener() {
                @Override
                public void onEvent(String channel, String event, String data) {
                    Log.d("Pusher", "EVENT_LISTING_GENERATED__channel:" + channel + " event:" + event + " data:" + data);
                    // Receivers register for this action and read the raw event data string from
                    // the PUSHER_ONEVENT_DATA extra.
                    Intent intent = new Intent("PUSHER_BROADCAST_EVENT_LISTING_GENERATED");
                    intent.putExtra("PUSHER_ONEVENT_CHANNEL", channel);
                    intent.putExtra("PUSHER_ONEVENT_EVENT", event);
                    intent.putExtra("PUSHER_ONEVENT_DATA", data);
                    // LocalBroadcastManager delivers only to receivers inside this app's process.
                    LocalBroadcastManager.getInstance(BBOneApplication.this).sendBroadcast(intent);
                }
            });

            channelSalesrepEvents.bind("listing_generation_perc", new SubscriptionEventListener() {
                @Override
                public void onEvent(String channel, String event, String data) {
                    Log.d("Pusher", "EVENT_LISTING_GENERATION_PERC___channel:" + channel + " event:" + event + " data:" + data);
                    // The percentage event has its own action, so receivers can tell it apart from
                    // listing_generated while reading the same three extras.
                    Intent intent = new Intent("PUSHER_BROADCAST_EVENT_LISTING_GENERATION_PERC");
                    intent.putExtra("PUSHER_ONEVENT_CHANNEL", channel);
                    intent.putExtra("PUSHER_ONEVENT_EVENT", event);
                    intent.putExtra("PUSHER_ONEVENT_DATA", data);
                    LocalBroadcastManager.getInstance(BBOneApplication.this).sendBroadcast(intent);
                }
            });
        }
    }
}
