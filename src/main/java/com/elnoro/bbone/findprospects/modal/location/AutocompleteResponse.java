/*
 * Gson-mapped autocomplete reply made of a list of Prediction entries and the status string that
 * came with them.
 */
package com.elnoro.bbone.findprospects.modal.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteResponse {
    @Expose
    @SerializedName("predictions")
    private List<Prediction> predictions = new ArrayList<Prediction>();
    @Expose
    @SerializedName("status")
    private String status;

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public String getStatus() {
        return status;
    }
}
