package com.elnoro.bbone.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Feature class to enable or disable the feature.
 */

public class FeatureFlags implements Serializable {

    /**
     * Gson leaves this false when "enabled" is missing from the JSON.
     */
    @Expose
    @SerializedName("enabled")
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
