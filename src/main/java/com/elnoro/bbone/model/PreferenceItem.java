/*
 * The fp preferences block of UserSettings: whether a preferred location is enabled, its status,
 * the list of radius choices, and the preferred location itself as a FeatureJson.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PreferenceItem details.
 */

public class PreferenceItem {
    /**
     * The Gson keys in this class must match the server's spelling exactly; if a key differs, the
     * field is silently left null.
     */
    @SerializedName("enablepreferedlocation")
    private String enablePreferredLocation;
    @SerializedName("preferredlocationstatus")
    private String preferredLocationStatus;
    /**
     * Each entry is a LocationOption, and its selected flag marks the chosen radius.
     */
    @SerializedName("radius")
    private List<LocationOption> radius;
    @SerializedName("preferedlocation")
    private FeatureJson preferredLocation;

    public String getEnablePreferredLocation() {
        return enablePreferredLocation;
    }

    public void setEnablePreferredLocation(String enablePreferredLocation) {
        this.enablePreferredLocation = enablePreferredLocation;
    }

    public String getPreferredLocationStatus() {
        return preferredLocationStatus;
    }

    public void setPreferredLocationStatus(String preferredLocationStatus) {
        this.preferredLocationStatus = preferredLocationStatus;
    }

    public List<LocationOption> getRadius() {
        return radius;
    }

    public void setRadius(List<LocationOption> radius) {
        this.radius = radius;
    }

    public FeatureJson getPreferredLocation() {
        return preferredLocation;
    }

    public void setPreferredLocation(FeatureJson preferredLocation) {
        this.preferredLocation = preferredLocation;
    }
}
