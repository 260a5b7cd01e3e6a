/*
 * One section of the measure reply, read by Gson: its identity and text, a score with colour
 * strings, a header UI type, and lists of elements, detail values, headers and subsections.
 * MeasureResponse.getVisibleSections decides visibility from the elements, headers and subSections
 * lists only.
 */
package com.elnoro.bbone.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MeasureSection {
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
     * Each list starts empty, so a key missing from the JSON leaves an empty list, which
     * getVisibleSections relies on when it calls isEmpty.
     */
    @Expose
    @SerializedName("elements")
    public List<MeasureElement> elements = new ArrayList<MeasureElement>();

    @Expose
    @SerializedName("detail_elements")
    public List<DetailValue> detailElements = new ArrayList<DetailValue>();

    /**
     * Held as a string; no numeric parsing is done here.
     */
    @Expose
    @SerializedName("score")
    public String score;

    @Expose
    @SerializedName("grade_color_rgb")
    public String gradeColorRgb;

    @Expose
    @SerializedName("header_uitype")
    public String headerUiType;

    @Expose
    @SerializedName("section_header_color")
    public String sectionHeaderColor;

    /**
     * Declared as List<Object>, so Gson turns each JSON entry into generic values such as maps,
     * lists, strings and doubles rather than model objects; this key is camel case, unlike its
     * neighbours.
     */
    @Expose
    @SerializedName("segmentSections")
    public List<Object> segmentSections = new ArrayList<>();

    @Expose
    @SerializedName("recommendations")
    public List<Object> recommendations = new ArrayList<>();

    @Expose
    @SerializedName("headers")
    public List<MeasureHeader> headers = new ArrayList<>();

    @Expose
    @SerializedName("sub_sections")
    public List<MeasureSubSection> subSections = new ArrayList<>();

    @Expose
    @SerializedName("mobile_errors")
    public List<Object> mobileErrors = new ArrayList<>();

    @Expose
    @SerializedName("presentations")
    public List<Object> presentations = new ArrayList<>();

    @Expose
    @SerializedName("url")
    public String url;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getHeaderUiType() {
        return headerUiType;
    }

    public String getSectionHeaderColor() {
        return sectionHeaderColor;
    }

    public List<MeasureElement> getElements() {
        return elements;
    }
}
