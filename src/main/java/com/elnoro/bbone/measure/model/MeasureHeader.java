/*
 * A header line of a section or subsection: a text value with an optional image name and a UI type
 * string.
 */
package com.elnoro.bbone.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeasureHeader {
    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("image_name")
    public String imageName;

    @Expose
    @SerializedName("value_uitype")
    public String valueUiType;
}
