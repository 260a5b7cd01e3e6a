package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play Services location (a device service that can't run here): receives a
 * PendingResult's result on the main thread.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
