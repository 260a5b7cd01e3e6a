/*
 * One title and value pair, both strings, read from JSON by Gson.
 */
package com.elnoro.bbone.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailValue {
    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("value")
    public String value;
}
