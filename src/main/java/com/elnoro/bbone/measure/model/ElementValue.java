/*
 * One value inside a measure element, read from JSON by Gson, with display hints such as a UI
 * type, an image name, a link and a click type.
 */
package com.elnoro.bbone.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElementValue {
    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("clicktype")
    public String clickType;

    @Expose
    @SerializedName("value_uitype")
    public String valueUiType;

    @Expose
    @SerializedName("image_name")
    public String imageName;

    @SerializedName("short_code")
    String shortCode;

    public String valueKey;

    public String getImageName() {
        return imageName;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShortCode() {
        // Falls back to value when the code is missing or one character long, and stores that
        // fallback: short_code "A" with value "High" returns "High".
        if (shortCode == null || shortCode.length() <= 1) {
            shortCode = value;
        }
        return shortCode;
    }

    public String getValueUiType() {
        return valueUiType;
    }
}
