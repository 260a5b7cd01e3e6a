/*
 * Gson-mapped place-details reply made of a single PlaceResult and a status string; each getter
 * returns null when the reply lacks that key.
 */
package com.elnoro.bbone.findprospects.modal.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceDetailsResponse {
    @Expose
    @SerializedName("result")
    private PlaceResult result;
    @Expose
    @SerializedName("status")
    private String status;

    public PlaceResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
