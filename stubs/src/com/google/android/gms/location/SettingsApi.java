package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play Services location (a device service that can't run here): checks the
 * device's location settings through android.location.LocationManager. A high-accuracy request
 * needs the GPS provider on, any other request any provider on; otherwise the answer is
 * RESOLUTION_REQUIRED.
 */
public class SettingsApi {

    /**
     * Settings are read from LocationManager synchronously at call time, whereas Play Services
     * answers asynchronously through its own service.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean satisfied = true;
        for (LocationRequest each : request.getLocationRequests()) {
            if (each.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                satisfied &= manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                satisfied &= !manager.getProviders(true).isEmpty();
            }
        }
        Status status = new Status(satisfied ? Status.SUCCESS : Status.RESOLUTION_REQUIRED);
        return new PendingResult<>(new LocationSettingsResult(status));
    }
}
