package com.appsee;

import android.view.View;

/**
 * Stand-in for the Appsee analytics SDK (a session-recording service that can't run here):
 * the calls the app makes, as no-ops.
 */
public final class Appsee {

    private Appsee() {
    }

    public static void start(String apiKey) {
    }

    public static void setDebugToLogcat(boolean enabled) {
    }

    public static void setUserId(String userId) {
    }

    public static void markViewAsSensitive(View view) {
    }
}
