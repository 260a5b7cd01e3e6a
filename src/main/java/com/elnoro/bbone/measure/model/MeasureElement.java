/*
 * One measured item of a section: key, name, description, image, text colour and link, plus its
 * lists of element values and detail values. Gson fills each field from the JSON key named in its
 * @SerializedName.
 */
package com.elnoro.bbone.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MeasureElement {
    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    /**
     * Starts empty, so a JSON object without "element_values" leaves an empty list rather than
     * null; getElementValues returns this same list, not a copy.
     */
    @Expose
    @SerializedName("element_values")
    public List<ElementValue> elementValues = new ArrayList<ElementValue>();

    @Expose
    @SerializedName("detail_values")
    public List<DetailValue> detailValues = new ArrayList<DetailValue>();

    @Expose
    @SerializedName("image")
    public String image;

    @Expose
    @SerializedName("text_color")
    public String textColor;

    @Expose
    @SerializedName("url")
    public String url;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public List<ElementValue> getElementValues() {
        return elementValues;
    }

    public String getTextColor() {
        return textColor;
    }
}
