/*
 * Adds to the BaseResponse fields a CategoriesResult read from the JSON key "results", which
 * getResults returns.
 */
package com.elnoro.bbone.findprospects.modal;

import com.elnoro.bbone.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ResultsResponse extends BaseResponse {

    @SerializedName("results")
    private CategoriesResult results;

    public CategoriesResult getResults() {
        return results;
    }


}
