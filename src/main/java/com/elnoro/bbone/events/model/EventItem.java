/*
 * Plain holder for one event: its key and optional listing id.
 */
package com.elnoro.bbone.events.model;

public class EventItem {
    public String listingId;
    public String eventKey;
}
