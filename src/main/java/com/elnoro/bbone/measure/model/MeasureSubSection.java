/*
 * A nested part of a section, read by Gson, with its own name, description, elements, headers and
 * untyped presentation entries; a non-empty subSections list alone keeps its parent section
 * visible.
 */
package com.elnoro.bbone.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MeasureSubSection {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("presentations")
    public List<Object> presentations = new ArrayList<>();

    @Expose
    @SerializedName("elements")
    public List<MeasureElement> elements = new ArrayList<>();

    @Expose
    @SerializedName("headers")
    public List<MeasureHeader> headers = new ArrayList<>();

    @Expose
    @SerializedName("url")
    public String url;
}
