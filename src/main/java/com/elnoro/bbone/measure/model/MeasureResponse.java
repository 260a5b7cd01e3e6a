/*
 * Top-level measure reply: the section list, an optional listing, and a filter for sections that
 * have something to show.
 */
package com.elnoro.bbone.measure.model;

import com.elnoro.bbone.model.BaseResponse;
import com.elnoro.bbone.listings.modal.BBListing;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MeasureResponse extends BaseResponse {
    @Expose
    @SerializedName("sections")
    public List<MeasureSection> sections = new ArrayList<>();
    /**
     * Has no annotations; the downloader's Gson fills it from a "listing" key, and it stays null
     * when that key is absent.
     */
    private BBListing listing;
    public BBListing getListing() {
        return listing;
    }

    public ArrayList<MeasureSection> getVisibleSections() {
        ArrayList<MeasureSection> visibleSections = new ArrayList<>();
        for (MeasureSection section : sections) {
            // A section is kept if any of sub_sections, headers or elements has entries; one
            // holding only detail_elements or recommendations is dropped.
            if (!(section.subSections.isEmpty() && section.headers.isEmpty() && section.elements.isEmpty())) {
                visibleSections.add(section);
            }
        }
        return visibleSections;
    }
}
