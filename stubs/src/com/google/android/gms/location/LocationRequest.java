package com.google.android.gms.location;

/**
 * Stand-in for Google Play Services location (a device service that can't run here): how often
 * and how precisely fixes are wanted. Updates are asked for at the fastest interval.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long fastestInterval;
    private int priority;

    /**
     * The interval is dropped; Play Services keeps it as the desired update rate.
     */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
