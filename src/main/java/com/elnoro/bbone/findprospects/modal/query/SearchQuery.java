/*
 * Query half of a search request, pairing the category id filter with the geospatial filter;
 * Gson's default settings omit whichever one is left null.
 */
package com.elnoro.bbone.findprospects.modal.query;

import com.google.gson.annotations.SerializedName;

public class SearchQuery {
    @SerializedName("category_ids")
    private CategoryIdFilter categoryIds;

    @SerializedName("geometry")
    private Geometry geometry;

    public void setCategoryIds(CategoryIdFilter categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
