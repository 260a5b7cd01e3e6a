package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play Services location (a device service that can't run here): receives
 * the fixes that FusedLocationProviderApi hands on from android.location.LocationManager.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
