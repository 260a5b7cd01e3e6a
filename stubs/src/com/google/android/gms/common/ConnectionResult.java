package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play Services location (a device service that can't run here): the outcome
 * of connecting a GoogleApiClient. The stand-in's client always connects, so a failed result
 * carries no resolution.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * This is always false, unlike Play Services, where a result that carries a resolution
     * PendingIntent answers true.
     */
    public boolean hasResolution() {
        return false;
    }

    /** Nothing to start: this result has no resolution. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
