/*
 * Gives one shared tracker, created on first use under the class lock by getInstance, whose
 * trackEvent hands the listing id and event key unchanged to the shared database manager's event
 * log.
 */
package com.elnoro.bbone.analytics;

import com.elnoro.bbone.database.DatabaseManager;

/**
 * Usage events from views that log through a tracker; they take the same path as
 * DatabaseManager.logEvent.
 */
public class EventTracker {

    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String listingId, String eventKey) {
        DatabaseManager.getInstance().logEvent(listingId, eventKey);
    }
}
