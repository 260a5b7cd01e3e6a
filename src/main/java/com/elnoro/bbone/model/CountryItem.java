/*
 * One entry of the settings' fp_countries list, mapped by Gson from country_name, country_code and
 * selected.
 */
package com.elnoro.bbone.model;

import com.google.gson.annotations.SerializedName;

/**
 *    Country details.
 */

public class CountryItem {
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("country_code")
    private String countryCode;
    /**
     * Kept as the raw string from the JSON, unlike LocationOption's integer selected flag; a
     * missing key leaves it null.
     */
    @SerializedName("selected")
    private String selected;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
