/*
 * Gson-mapped group read from a platforms reply: an enabled flag, a title, a type and its list of
 * FeatureItem entries, exposed through read-only getters.
 */
package com.elnoro.bbone.signin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeatureGroup implements Serializable {
    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("features")
    private List<FeatureItem> features;

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<FeatureItem> getFeatures() {
        return features;
    }

    /**
     * Only the type string is printed, so a group shows as its type, or "null" when the type key
     * was absent.
     */
    @Override
    public String toString() {
        return type;
    }
}
