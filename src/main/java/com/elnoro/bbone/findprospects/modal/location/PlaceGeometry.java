/*
 * Wraps the location object from the geometry block of a place result, as deserialized by Gson.
 */
package com.elnoro.bbone.findprospects.modal.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceGeometry {
    @Expose
    @SerializedName("location")
    private Location location;

    public Location getLocation() {
        return location;
    }
}
