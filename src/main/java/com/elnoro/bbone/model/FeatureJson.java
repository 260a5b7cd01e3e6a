/*
 * Preferred-location payload whose title, latitude, longitude and place details are all held as
 * strings. Only setters exist, so its values are read back through Gson serialization, not through
 * getters.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *   The preferred location of the fp preferences: title, lat, long, place_details.
 */

public class FeatureJson {
    @Expose
    @SerializedName("title")
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPlaceDetails(String placeDetails) {
        this.placeDetails = placeDetails;
    }

    @Expose
    @SerializedName("lat")
    private String lat;
    /**
     * Maps the JSON key "long", since long is a Java keyword and cannot be used as a field name.
     */
    @Expose
    @SerializedName("long")
    private String longitude;
    @Expose
    @SerializedName("place_details")
    private String placeDetails;
}
