/*
 * One search radius choice: a display label, a radius value and a selected flag. It is mapped by
 * Gson and is also the element type returned by DatabaseManager.loadRadiusSettings.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

/**
 *  Location options such as display Value, RadiusValue and Selected.
 */

public class LocationOption {
    @SerializedName("displayvalue")
    private String displayValue;
    @SerializedName("radiusvalue")
    private int radiusValue;
    /**
     * An int where 1 means selected; RegionFragment treats any other value as not selected, and a
     * missing key gives 0.
     */
    @SerializedName("selected")
    private int selected;

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public int getRadiusValue() {
        return radiusValue;
    }

    public void setRadiusValue(int radiusValue) {
        this.radiusValue = radiusValue;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
