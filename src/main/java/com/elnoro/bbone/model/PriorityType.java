/*
 * An id and display name pair with the same shape as FeatureStatusItem; UserSettings uses this
 * type for the "support_type" list.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *   Type entry such as id and display name.
 */

public class PriorityType implements Serializable {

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
