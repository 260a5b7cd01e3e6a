/*
 * Gson response that adds a CategoryResult, read from the "categories" key, to the fields
 * inherited from BaseResponse; getCategories returns null if that key was missing.
 */
package com.elnoro.bbone.listings.modal;

import com.elnoro.bbone.model.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoriesResponse extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("categories")
    private CategoryResult categories;

    public CategoryResult getCategories() {
        return categories;
    }
}
