/*
 * Serializes a list of category ids as an object whose only key is "$in", and serves as the
 * category filter inside SearchQuery.
 */
package com.elnoro.bbone.findprospects.modal.query;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryIdFilter {
    @SerializedName("$in")
    private List<Integer> inValues = new ArrayList<>();

    public CategoryIdFilter(List<Integer> inValues) {
        this.inValues = inValues;
    }
}
