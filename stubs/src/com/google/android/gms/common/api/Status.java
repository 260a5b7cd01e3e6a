package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * Stand-in for Google Play Services location (a device service that can't run here): the status
 * of a location-settings check. RESOLUTION_REQUIRED is resolved by the device's location settings
 * screen.
 */
public class Status {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (statusCode == RESOLUTION_REQUIRED) {
            // Play Services starts the status's own resolution PendingIntent; here the system
            // location settings screen opens under the request code instead.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }
}
