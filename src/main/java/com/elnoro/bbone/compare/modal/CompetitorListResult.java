/*
 * Gson model of the competitor list reply: a status code, a maximum competitor count, the
 * competitors and the measure sections, plus a filter that drops sections with no elements.
 */
package com.elnoro.bbone.compare.modal;

import com.elnoro.bbone.measure.model.MeasureSection;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompetitorListResult {

    @SerializedName("competitor_max_count")
    int competitorMaxCount;

    @SerializedName("status")
    int status;

    @SerializedName("competitors")
    List<Competitor> competitors;

    @SerializedName("sections")
    List<MeasureSection> sections;

    public int getStatus() {
        return status;
    }

    public int getCompetitorMaxCount() {
        return competitorMaxCount;
    }

    public List<Competitor> getCompetitors() {
        return competitors;
    }

    public List<MeasureSection> getSections() {
        return sections;
    }

    /**
     * @return filter list of non empty sections
     */
    public List<MeasureSection> getNonEmptySections() {
        List<MeasureSection> sections = new ArrayList<>();
        // The reply must contain sections, since the field has no default and a missing key leaves
        // it null for this loop.
        for (MeasureSection section : getSections()) {
            // A section is kept only when it has at least one element, and the kept sections stay
            // in their original order.
            if (section.getElements().size() > 0)
                sections.add(section);
        }
        return sections;
    }
}
