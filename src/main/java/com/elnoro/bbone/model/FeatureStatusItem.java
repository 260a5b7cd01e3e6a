/*
 * An id and display name pair mapped by Gson; UserSettings uses it for the entries under
 * "priority_type".
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  Feature status such as Id and display name.
 */

public class FeatureStatusItem implements Serializable {
    /**
     * Both fields stay null when their keys are absent from the JSON.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("display_name")
    private String displayName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
